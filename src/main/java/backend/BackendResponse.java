/*
 * Immutable value that pairs a status code with how long to wait before the next request. The
 * constructor rejects a zero status, and equality compares both fields. toString renders the
 * status through Codes.statusName, giving text such as BackendResponse{status=OK,
 * nextRequestWaitMillis=500}.
 */
package backend;



public final class BackendResponse {

    // 1-based status code, see Codes.statusName; 0 is rejected as null
    public final int status;
    public final long nextRequestWaitMillis;

    public BackendResponse(int status, long nextRequestWaitMillis) {
        if (status == 0) {
            throw new NullPointerException("Null status");
        } else {
            this.status = status;
            this.nextRequestWaitMillis = nextRequestWaitMillis;
        }
    }

    @Override
    public final boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        else
        if(obj instanceof BackendResponse)
        {
            return status == ((BackendResponse) (obj)).status && nextRequestWaitMillis == ((BackendResponse) (obj)).nextRequestWaitMillis;
        } else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        // The status is shifted down by one, mixed with a fixed constant and multiplied by
        // 1000003, so equal responses always hash equally.
        int i = ((status - 1) ^ 0xf4243) * 1000003;
        long l1 = nextRequestWaitMillis;
        // l1 ^ l1 >>> 32 folds the high 32 bits of the wait time into the low ones, so both halves
        // affect the hash.
        return (int)(l1 ^ l1 >>> 32) ^ i;
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder("BackendResponse{status=");
        return Codes.appendLongAndString(stringbuilder.append(Codes.statusName(status)).append(", nextRequestWaitMillis="), nextRequestWaitMillis, "}");
    }
}
