package app.lambda;

import java.io.Serializable;

/**
 * Implementazione astratta delle lambda: 'toString' restituisce il nome dell'interfaccia
 * funzionale implementata, senza il prefisso del package delle funzioni kotlin.
 */
public abstract class AbstractLambda<R> implements Serializable {

    @Override
    public String toString () {
        // Throws if the concrete subclass declares no interface. Type arguments stay in the name.
        String lambdaName = getClass().getGenericInterfaces()[ 0 ].toString();
        if ( lambdaName.startsWith( "kotlin.jvm.functions." ) ) {
            // 21 also covers the trailing dot, so "Function1" remains.
            lambdaName = lambdaName.substring( 21 ); // remove "kotlin.jvm.functions"
        }
        return lambdaName;
    }

    public AbstractLambda ( int arity ) {
    }

}
