// Stand-in for the AIR runtime's Java API (com.adobe.fre): the interface the runtime loads an
// extension through.
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String contextType);

    void dispose();

    void initialize();
}
