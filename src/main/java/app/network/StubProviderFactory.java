/*
 * Creates dynamic proxy implementations of provider interfaces whose methods fail softly. Each
 * call logs that the SDK is not initialised, sends an error to the first callback argument if
 * there is one, and returns null. createStub first builds the proxy class for the interface, then
 * creates an instance through its InvocationHandler constructor with a handler that remembers the
 * interface for messages.
 */
package app.network;

import com.zendesk.logger.Logger;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

/**
 * Needed because createStub casts the reflectively built Object to E.
 */
@SuppressWarnings("unchecked")
public class StubProviderFactory {

    /**
     * Used to create stubbed out implementations of the provider interfaces.
     */
    public static <E> E createStub(Class<E> klass) {
        E stubObject = null;
        try {
            Class<?> providerClass = Proxy.getProxyClass(
                    klass.getClassLoader(),
                    klass
            );

            StubInvocationHandler handler = new StubInvocationHandler(klass);

            Object rawObject = providerClass
                    .getConstructor(InvocationHandler.class)
                    .newInstance(handler);
            stubObject = (E) rawObject;
        } catch (Exception e) {
            // Any reflection failure, such as klass not being an interface, is logged, and
            // createStub returns null instead of a stub.
            Logger.w("StubProviderFactory", "Unable to create stub provider. Error: %s", e.getMessage());
        }

        return stubObject;
    }

    public static class StubInvocationHandler implements InvocationHandler {

        public Class serviceClass = null;

        public StubInvocationHandler(Class serviceClass) {
            this.serviceClass = serviceClass;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            ZendeskCallback callback = null;
            // args is null for methods without parameters
            if (args != null) {
                // Only the first ZendeskCallback argument gets the error. For example, calling
                // getUser(callback) on a UserProvider stub sends it "Zendesk not initialised! You
                // tried to call: UserProvider#getUser(...)".
                for (Object arg : args) {
                    if (arg instanceof ZendeskCallback) {
                        callback = (ZendeskCallback) arg;
                        break;
                    }
                }
            }

            String serviceName = serviceClass.getSimpleName();
            // Locale.US keeps the message format the same whatever the device's default locale is.
            String message = String.format(Locale.US, "Zendesk not initialised! You tried to call: %s#%s(...)", serviceName, method.getName());

            Logger.d(serviceName, message);

            if (callback != null) {
                callback.onError(new ErrorResponseAdapter(message));
            }

            // Null is returned whatever the method's declared return type.
            return null;
        }
    }
}
