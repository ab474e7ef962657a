package unnamed;

/**
 * Unchecked wrapper that carries an AppException; the first constructor records a cause, the second
 * records the source object and method.
 */
public final class ImtException extends RuntimeException {

    private final AppException error;

    public ImtException(StringHelper errorType, String errorCode, String errorMessage, Throwable cause){
        this.error = new AppException(errorType, errorCode, null, null, errorMessage, cause);
    }

    public ImtException(StringHelper errorType, String errorCode, Object sourceObject, String errorMethod, String errorMessage){
        this.error = new AppException(errorType, errorCode, sourceObject, errorMethod, errorMessage, null);
    }

    public final AppException getError(){
        return this.error;
    }

    public final String toString(){
        return "[IMTException  error =  ".concat(String.valueOf(this.error.toString())).concat("]");
    }

}
