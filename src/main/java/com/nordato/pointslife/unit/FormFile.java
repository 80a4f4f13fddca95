package com.nordato.pointslife.unit;

/**
 * A file to be sent as one part of a multipart form upload (the share screen keeps a static
 * array of them).
 */
public class FormFile {
}
