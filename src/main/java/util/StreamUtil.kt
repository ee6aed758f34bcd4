package util

import java.io.InputStream
import java.io.OutputStream

/**
 * Copies everything from input to output, then closes both; returns the number of bytes copied.
 */
fun copyStream(input: InputStream, output: OutputStream): Long {
    input.use { source ->
        output.use { target ->
            return source.copyTo(target)
        }
    }
}
