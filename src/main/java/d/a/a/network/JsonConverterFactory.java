/*
 * Retrofit converter factory that hands request bodies, and every response type except String, to
 * Gson's standard factory. Responses declared as String go through JsonResponseConverter instead,
 * which tries Gson first and falls back to the raw body text. The constructor rejects a null Gson,
 * so the error shows up when the factory is set up rather than on the first call.
 */
package d.a.a.network;

import com.google.gson.Gson;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JsonConverterFactory extends Converter.Factory {
	public final GsonConverterFactory delegate;
	public final Gson gson;

	public static JsonConverterFactory create(Gson gson) {
		return new JsonConverterFactory(gson);
	}

	public JsonConverterFactory(Gson gson) {
		if (gson == null) throw new NullPointerException("gson == null");
		this.gson = gson;
		this.delegate = GsonConverterFactory.create(gson);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// Only the exact String class matches; every other type, generic ones included, goes to
		// the Gson delegate.
		if (type.equals(String.class)) {
			return new JsonResponseConverter<>(gson, type);
		} else {
			return delegate.responseBodyConverter(type, annotations, retrofit);
		}
	}
}
