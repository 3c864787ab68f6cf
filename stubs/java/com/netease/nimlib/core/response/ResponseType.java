// Stand-in for the IM SDK (not served here): names the service and command ids a response class decodes.
package com.netease.nimlib.core.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResponseType {
    int service();

    String[] commands();
}
