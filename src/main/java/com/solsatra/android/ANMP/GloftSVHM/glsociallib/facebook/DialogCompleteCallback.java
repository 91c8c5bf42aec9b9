/*
 * Maps a request's result to two native hooks. All four failure callbacks report an error, and any
 * response, whatever it contains, reports completion.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

final class DialogCompleteCallback implements FbRequestListener
{    
	@Override
	public final void onIOException() 
	{
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();                
	}
	
	
	@Override
	public final void onFacebookError(FbError e)
	{
                FacebookAndroidGLSocialLib.nativeOnFBFailWithError(); 
	}    	
		
	@Override
	public final void onFileNotFound()
	{
                FacebookAndroidGLSocialLib.nativeOnFBFailWithError(); 
	}
		
	@Override
	public final void onMalformedUrl()
	{
                FacebookAndroidGLSocialLib.nativeOnFBFailWithError(); 		
	}	
	
	@Override
	public final void onResponse(String values)
	{
                // The response text is not inspected, so an error body still counts as completion.
                FacebookAndroidGLSocialLib.nativeOnFBDialogDidComplete();             
	}
	

}
