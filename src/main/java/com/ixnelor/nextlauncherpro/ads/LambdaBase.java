/*
 * Base for serializable lambda objects whose toString prints the first generic interface of the
 * subclass without a leading "kotlin.jvm.functions." prefix, so
 * "kotlin.jvm.functions.Function1<...>" becomes "Function1<...>".
 */
package com.ixnelor.nextlauncherpro.ads;

import java.io.Serializable;

public abstract class LambdaBase<R> implements Serializable {

    @Override
    public String toString() {
        ReflectionSupport.factory.getClass();
        // Index 0 requires the subclass to declare at least one interface directly.
        String genericInterfaceString =
                getClass().getGenericInterfaces()[0].toString();
        String prefixToTrim = "kotlin.jvm.functions.";
        String renderedLambda = genericInterfaceString;
        if (genericInterfaceString.startsWith(prefixToTrim)) {
            renderedLambda = genericInterfaceString.substring(prefixToTrim.length());
        }
        NullChecks.checkExpressionValueNotNull(renderedLambda, "Reflection.renderLambdaToString(this)");
        return renderedLambda;
    }

    public LambdaBase(int arity) {
    }
}
