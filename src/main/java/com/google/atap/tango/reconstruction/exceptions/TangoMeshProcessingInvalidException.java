package com.google.atap.tango.reconstruction.exceptions;

/**
 * An argument of a 3D reconstruction call is invalid.
 */
public class TangoMeshProcessingInvalidException extends TangoMeshProcessingException {
}
