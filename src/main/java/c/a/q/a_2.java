package c.a.q;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class a_2 {

  static final Scheduler a;
  static final Scheduler b;
  static final Scheduler c_4;

  static {
    // The Callable defers building: g.a is created only when h.call() first runs, since a nested
    // class initialises on first use.
    RxJavaPlugins.initSingleScheduler(new h());
    a = RxJavaPlugins.initComputationScheduler(new b_2());
    b = RxJavaPlugins.initIoScheduler(new c_2());
    TrampolineScheduler.instance();
    c_4 = RxJavaPlugins.initNewThreadScheduler(new f());
  }

  public static Scheduler a() {
    return RxJavaPlugins.onComputationScheduler(a);
  }

  public static Scheduler b() {
    return RxJavaPlugins.onIoScheduler(b);
  }

  public static Scheduler c() {
    return RxJavaPlugins.onNewThreadScheduler(c_4);
  }

  static final class h implements Callable<Scheduler> {

    @Override public Scheduler call() {
      return g.a;
    }
  }

  /**
   * Holder class; its field is built once, on the first read of g.a.
   */
  static final class g {

    static final Scheduler a = new SingleScheduler();
  }

  static final class b_2 implements Callable<Scheduler> {

    @Override public Scheduler call() {
      return a_3.a;
    }
  }

  static final class a_3 {

    static final Scheduler a = new ComputationScheduler();
  }

  static final class c_2 implements Callable<Scheduler> {

    @Override public Scheduler call() {
      return d_2.a;
    }
  }

  static final class d_2 {

    static final Scheduler a = new IoScheduler();
  }

  static final class f implements Callable<Scheduler> {

    @Override public Scheduler call() {
      return e.a;
    }
  }

  static final class e {

    static final Scheduler a = new NewThreadScheduler();
  }
}
