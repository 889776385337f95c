/*
 * Reads the whole body as text, tries to parse it into the given type with Gson, and returns the
 * raw text cast to T if parsing throws. That fallback fits the String type that
 * JsonConverterFactory creates this converter for.
 */
package d.a.a.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Converter;

public class JsonResponseConverter<T> implements Converter<ResponseBody, T> {
	public final Gson gson;
	public final Type type;

	public JsonResponseConverter(Gson gson, Type type) {
		this.gson = gson;
		this.type = type;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		// string() consumes the body, so the text is read once and reused for both the parse and
		// the fallback.
		String result = value.string();

		try {
			return gson.fromJson(result, type);
		} catch (JsonParseException ignore) {
			return (T) result;
		}
	}
}
