package unnamed;

/**
 * Unchecked wrapper that carries an ErrorDetail; the first constructor records a cause, the second
 * records the source object and method.
 */
public final class ImtException extends RuntimeException {

    private final ErrorDetail error;

    public ImtException(StringUtil errorType, String errorCode, String errorMessage, Throwable cause){
        this.error = new ErrorDetail(errorType, errorCode, null, null, errorMessage, cause);
    }

    public ImtException(StringUtil errorType, String errorCode, Object sourceObject, String errorMethod, String errorMessage){
        this.error = new ErrorDetail(errorType, errorCode, sourceObject, errorMethod, errorMessage, null);
    }

    public final ErrorDetail getError(){
        return this.error;
    }

    public final String toString(){
        return "[IMTException  error =  ".concat(String.valueOf(this.error.toString())).concat("]");
    }

}
