package com.google.android.exoplayer.k.a;

import java.util.LinkedList;

/**
 * Base class for decoders that decode on their own thread.
 *
 * @param <I> The type of input buffer.
 * @param <O> The type of output buffer.
 * @param <E> The type of exception that can be thrown by the decode method.
 */
public abstract class e_2<I extends c_2, O extends d_2,
    E extends Exception> extends Thread implements b_2 {

  // Lock guarding the buffer state below.
  private final Object a;
  // Input buffers queued for decoding.
  private final LinkedList<I> b;
  // Decoded output buffers waiting to be dequeued.
  private final LinkedList<O> c;
  // Input buffers that are free to be dequeued.
  private final I[] d;
  // Output buffers that are free to be decoded into.
  private final O[] e;

  // Number of free input buffers.
  private int f;
  // Number of free output buffers.
  private int g;
  // The input buffer currently handed out to the caller.
  private I h;

  // The exception returned by the last decode call, if any.
  private E i;
  // Set on flush, so that the next decode call resets the decoder.
  private boolean j;
  // Set on release, ending the decode loop.
  private boolean k;

  /**
   * @param inputBuffers An array of nulls that will be used to store references to input buffers.
   * @param outputBuffers An array of nulls that will be used to store references to output buffers.
   */
  protected e_2(I[] inputBuffers, O[] outputBuffers) {
    a = new Object();
    b = new LinkedList<>();
    c = new LinkedList<>();
    // Both arrays are used as stacks: f and g count the free buffers, which sit in d[0..f) and
    // e[0..g). With two input buffers f starts at 2, and the first dequeue hands out d[1].
    this.d = inputBuffers;
    f = inputBuffers.length;
    for (int index = 0; index < f; index++) {
      d[index] = g();
    }
    this.e = outputBuffers;
    g = outputBuffers.length;
    for (int index = 0; index < g; index++) {
      e[index] = h();
    }
  }

  @Override
  public Object a() throws Exception {
    return e();
  }

  @Override
  public void a(Object inputBuffer) throws Exception {
    a((I) inputBuffer);
  }

  @Override
  public Object b() throws Exception {
    return f();
  }

  /**
   * Sets the size of the buffer that will be made available when an input buffer is dequeued.
   * Only valid before the first call to {@link #e()}.
   *
   * @param size The size in bytes.
   */
  protected final void a(int size) {
    // Only allowed while every input buffer is free, with none handed out or queued.
    com.google.android.exoplayer.k.b_2.b(f == d.length);
    for (int index = 0; index < d.length; index++) {
      d[index].c.a(size);
    }
  }

  public final I e() throws E {
    synchronized (a) {
      i();
      // Only one input buffer may be out at a time, and it must be queued before the next is
      // dequeued.
      com.google.android.exoplayer.k.b_2.b(h == null);
      // Null when every input buffer is queued or held by the decode thread.
      I inputBuffer = f == 0 ? null
          : d[--f];
      if (inputBuffer != null) {
        inputBuffer.a();
        h = inputBuffer;
      }
      return inputBuffer;
    }
  }

  public final void a(I inputBuffer) throws E {
    synchronized (a) {
      i();
      // Only the buffer last returned by e() may be queued.
      com.google.android.exoplayer.k.b_2.a(inputBuffer == h);
      b.addLast(inputBuffer);
      j();
      h = null;
    }
  }

  public final O f() throws E {
    synchronized (a) {
      i();
      // Null when nothing has been decoded yet. Buffers come out in decode order.
      return c.isEmpty() ? null : c.removeFirst();
    }
  }

  /**
   * Releases the buffer to the decoder.
   * @param outputBuffer The buffer to release.
   */
  protected void a(O outputBuffer) {
    synchronized (a) {
      // A freed output buffer may let a decode that was waiting for output space go ahead.
      e[g++] = outputBuffer;
      j();
    }
  }

  @Override
  public final void c() {
    synchronized (a) {
      // Makes the decode thread drop the output of a decode still running, and reset the decoder
      // on its next decode.
      j = true;
      // A buffer handed out but not yet queued is reclaimed too, so e() may be called again after
      // a flush.
      if (h != null) {
        d[f++] = h;
        h = null;
      }
      while (!b.isEmpty()) {
        d[f++] = b.removeFirst();
      }
      while (!c.isEmpty()) {
        e[g++] = c.removeFirst();
      }
    }
  }

  @Override
  public void d() {
    synchronized (a) {
      k = true;
      // notify is enough because only the decode thread waits on this lock.
      a.notify();
    }
    try {
      // Waits for the decode loop to exit. A decode already running finishes first.
      join();
    } catch (InterruptedException e) {
      // Restores the interrupt flag and returns without waiting any further.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Rethrows the error saved by the decode thread. Nothing here clears it, so every later dequeue
   * and queue call fails.
   */
  private void i() throws E {
    if (i != null) {
      throw i;
    }
  }

  /**
   * Notifies the decode loop if there's work to be done.
   */
  private void j() {
    if (l()) {
      a.notify();
    }
  }

  @Override
  public final void run() {
    try {
      // Loops until release or a decode error makes k() return false.
      while (k()) {}
    } catch (InterruptedException e) {
      // This should never happen.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Causes the current thread to decode the next input buffer.
   *
   * @return True if another call to this method will be required. False otherwise.
   * @throws InterruptedException If interrupted whilst waiting for work to do.
   */
  private boolean k() throws InterruptedException {
    I inputBuffer;
    O outputBuffer;
    boolean resetDecoder;
    synchronized (a) {
      // Sleeps until there is queued input and a free output buffer, or until release.
      while (!k && !l()) {
        a.wait();
      }
      // Release wins over pending work, so queued input is left undecoded.
      if (k) {
        return false;
      }
      inputBuffer = b.removeFirst();
      outputBuffer = e[--g];
      // Read and cleared together, so one flush asks for exactly one reset.
      resetDecoder = j;
      j = false;
    }

    // From here the lock is not held, so callers can queue and dequeue while a decode runs.
    outputBuffer.a();

    // Flag 1 is passed on without decoding; otherwise flag 2 is passed on and the buffer decoded.
    if (inputBuffer.b(1)) {
      outputBuffer.a(1);
    } else {
      if (inputBuffer.b(2)) {
        outputBuffer.a(2);
      }
      // The error is kept in i for the caller-side methods to rethrow.
      i = a(inputBuffer, outputBuffer, resetDecoder);
      if (i != null) {
        // A decode error ends the decode loop.
        synchronized (a) {
          return false;
        }
      }
    }

    synchronized (a) {
      // Output decoded before a flush or flagged with 2 goes straight back to the free buffers.
      if (!j && !outputBuffer.b(2)) {
        c.addLast(outputBuffer);
      } else {
        e[g++] = outputBuffer;
      }
      // The input buffer always goes back to the free stack, whether its output was kept or
      // dropped.
      d[f++] = inputBuffer;
    }

    return true;
  }

  /**
   * Whether the decoder can perform decode work.
   *
   * @return True if work can be performed. False otherwise.
   */
  private boolean l() {
    // Work needs both a queued input and a free output buffer.
    return !b.isEmpty() && g > 0;
  }

  /**
   * Creates an input buffer to be used by this decoder.
   *
   * @return The created input buffer.
   */
  protected abstract I g();

  /**
   * Creates an output buffer to be used by this decoder.
   *
   * @return The created output buffer.
   */
  protected abstract O h();

  /**
   * Decodes the {@code inputBuffer} and stores any decoded output in {@code outputBuffer}.
   *
   * @param inputBuffer The buffer to decode.
   * @param outputBuffer The output buffer for decoded data.
   * @param reset True if the decoder must be reset before decoding.
   * @return An exception if an unrecoverable exception occurred while decoding, or null otherwise.
   */
  protected abstract E a(I inputBuffer, O outputBuffer, boolean reset);

  public interface a_2<E> {
    void a(E e);
  }

}
