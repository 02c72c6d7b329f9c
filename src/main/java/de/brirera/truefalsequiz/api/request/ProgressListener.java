package de.brirera.truefalsequiz.api.request;

/**
 * Listener which is called to report progress while transferring data.
 */
public interface ProgressListener {

   /**
    * Callback which is called every time after some bytes have been transferred.
    * @param progress the progress between 0 and 1.
    */
   public void onProgress(float progress);

}
