package c.a.q;

import c.a.i;
import c.a.n.g.l;
import c.a.n.g.m;

import java.util.concurrent.Callable;

public final class a_2 {

  static final i a;
  static final i b;
  static final i c_4;

  static {
    // The Callable defers building: g.a is created only when h.call() first runs, since a nested
    // class initialises on first use.
    c.a.p.a_2.h(new h());
    a = c.a.p.a_2.e(new b_2());
    b = c.a.p.a_2.f(new c_2());
    m.e();
    c_4 = c.a.p.a_2.g(new f());
  }

  public static i a() {
    return c.a.p.a_2.l(a);
  }

  public static i b() {
    return c.a.p.a_2.n(b);
  }

  public static i c() {
    return c.a.p.a_2.o(c_4);
  }

  static final class h implements Callable<i> {

    @Override public i call() {
      return g.a;
    }
  }

  /**
   * Holder class; its field is built once, on the first read of g.a.
   */
  static final class g {

    static final i a = new l();
  }

  static final class b_2 implements Callable<i> {

    @Override public i call() {
      return a_3.a;
    }
  }

  static final class a_3 {

    static final i a = new c.a.n.g.b_2();
  }

  static final class c_2 implements Callable<i> {

    @Override public i call() {
      return d_2.a;
    }
  }

  static final class d_2 {

    static final i a = new c.a.n.g.d_2();
  }

  static final class f implements Callable<i> {

    @Override public i call() {
      return e.a;
    }
  }

  static final class e {

    static final i a = new c.a.n.g.e();
  }
}
