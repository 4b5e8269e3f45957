// Stand-in for the Tango SDK's callback (the maker's own SDK, not served): one answer per request.
package com.tango.sdk;

public interface Callback {
    void process(Response response);
}
