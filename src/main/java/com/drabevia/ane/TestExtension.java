/*
 * AIR native extension entry point whose createContext ignores its argument and returns a fresh
 * TestContext; initialize does nothing and dispose only prints.
 */
package com.drabevia.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class TestExtension implements FREExtension
{
    public TestExtension() {
    }
    public FREContext createContext(String arg0) {
    	System.out.println("成功进入createContext方法--------WB");
        return new TestContext();
    }
    public void dispose() {
    	System.out.println("成功进入Jar包方法--------WB");
    }
    public void initialize() {
    }
}
