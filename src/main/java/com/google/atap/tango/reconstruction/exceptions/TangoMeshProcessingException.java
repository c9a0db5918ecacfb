package com.google.atap.tango.reconstruction.exceptions;

/**
 * A call of the 3D reconstruction library failed.
 */
public class TangoMeshProcessingException extends RuntimeException {
    /**
     * Status code of the library for an invalid argument.
     */
    private static final int STATUS_INVALID = -2;

    /**
     * Throws an exception if the status code is an error.
     * @param status status code: zero and positive codes are success, -2 is an invalid argument
     *        and every other negative code a failure
     */
    public static void throwTangoExceptionIfNeeded(int status) {
        // Zero and positive codes return normally.
        if (status < 0) {
            // The invalid-argument case is a subclass, so catching TangoMeshProcessingException
            // also catches it.
            if (status == STATUS_INVALID) {
                throw new TangoMeshProcessingInvalidException();
            } else {
                throw new TangoMeshProcessingException();
            }
        }
    }
}
