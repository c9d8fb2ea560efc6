package com.github.shadowsocks.aidl;

import android.os.RemoteException;

/**
 * Stand-in for the shadowsocks core's service interface (an AIDL binder of the VPN engine, a
 * device-level service that is not served).
 */
public interface IShadowsocksService {

  /** The engine state, as an ordinal of BaseService.State. */
  int getState() throws RemoteException;
}
