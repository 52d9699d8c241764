/*
 * Wraps an FREContext, stored at construction in a public field.
 */
package com.drabevia.ane;

import com.adobe.fre.FREContext;

class Test
{
   public FREContext Context;
   Test(FREContext test)
   {
       this.Context = test;
   }
}
