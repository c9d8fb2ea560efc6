package com.github.shadowsocks.k;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;

import kotlin.Pair;
import kotlin.Triple;

/**
 * Stand-in for the shadowsocks core's connection ViewModel (the core is not served): holds its
 * own ShadowsocksConnection and publishes each callback as LiveData.
 */
public class b_2 extends AndroidViewModel implements ShadowsocksConnection.a_2 {
  private final ShadowsocksConnection connection = new ShadowsocksConnection();
  private final Live<Triple<BaseService.State, String, String>> state = new Live<>();
  private final Live<Pair<Long, TrafficStats>> traffic = new Live<>();
  private final Live<Long> persisted = new Live<>();
  private final Live<IShadowsocksService> service = new Live<>();
  private final Live<Boolean> disconnected = new Live<>();
  private final Live<Boolean> binderDied = new Live<>();

  public b_2(Application application) {
    super(application);
    connection.connect(application, this);
  }

  /** (state, profile name, message). */
  public Live<Triple<BaseService.State, String, String>> r() {
    return state;
  }

  /** (profile id, traffic rates). */
  public Live<Pair<Long, TrafficStats>> q() {
    return traffic;
  }

  /** Profile id whose traffic was persisted. */
  public Live<Long> p() {
    return persisted;
  }

  /** The bound service. */
  public Live<IShadowsocksService> n() {
    return service;
  }

  /** The service disconnected. */
  public Live<Boolean> o() {
    return disconnected;
  }

  /** The binder died: bind again. */
  public Live<Boolean> m() {
    return binderDied;
  }

  @Override
  public void a() {
    disconnected.setValue(true);
  }

  @Override
  public void b() {
    binderDied.setValue(true);
  }

  @Override
  public void c(IShadowsocksService s) {
    service.setValue(s);
  }

  @Override
  public void d(BaseService.State s, String profileName, String msg) {
    state.setValue(new Triple<>(s, profileName, msg));
  }

  @Override
  public void f(long profileId) {
    persisted.setValue(profileId);
  }

  @Override
  public void g(long profileId, TrafficStats stats) {
    traffic.setValue(new Pair<>(profileId, stats));
  }

  @Override
  protected void onCleared() {
    connection.disconnect(getApplication());
  }

  /** LiveData read through j(owner, observer). */
  public static class Live<T> extends MutableLiveData<T> {
    public void j(LifecycleOwner owner, Observer<? super T> observer) {
      observe(owner, observer);
    }
  }
}
