/*
 * Binder that hands out the local service, blocking the caller until the service reports that it
 * is initialized.
 */
package cn.braretra.client.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
  final BraretraLocalService service;

  public ServiceBinder(BraretraLocalService service) {
    this.service = service;
  }

  public BraretraLocalService getService() {

    // Polls every 100 ms; an interrupt is only logged, so the wait continues.
    while (!service.initialized.get()) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    return service;
  }
}
