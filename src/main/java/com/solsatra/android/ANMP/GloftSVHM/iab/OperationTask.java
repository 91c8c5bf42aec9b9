package com.solsatra.android.ANMP.GloftSVHM.iab;

/**
 * Runs one operation that getData received, on its own thread.
 */
class OperationTask implements Runnable
{
  private final int operation;

  OperationTask(int operation)
  {
    this.operation = operation;
  }

  public void run()
  {
    InAppBilling.handleOperations(this.operation);
  }
}
