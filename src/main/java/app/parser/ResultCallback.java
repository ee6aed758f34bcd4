/*
 * Callback receiving a request code, a result code and a result object.
 */
package app.parser;

public interface ResultCallback
{
    void onResult(int requestCode, int resultCode, Object result);
}
