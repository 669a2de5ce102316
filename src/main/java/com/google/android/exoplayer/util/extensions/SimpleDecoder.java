package com.google.android.exoplayer.util.extensions;

import com.google.android.exoplayer.util.Assertions;

import java.util.LinkedList;

/**
 * Base class for decoders that decode on their own thread.
 *
 * @param <I> The type of input buffer.
 * @param <O> The type of output buffer.
 * @param <E> The type of exception that can be thrown by the decode method.
 */
public abstract class SimpleDecoder<I extends InputBuffer, O extends OutputBuffer,
    E extends Exception> extends Thread implements Decoder<I, O, E> {

  // Lock guarding the buffer state below.
  private final Object lock;
  // Input buffers queued for decoding.
  private final LinkedList<I> queuedInputBuffers;
  // Decoded output buffers waiting to be dequeued.
  private final LinkedList<O> queuedOutputBuffers;
  // Input buffers that are free to be dequeued.
  private final I[] availableInputBuffers;
  // Output buffers that are free to be decoded into.
  private final O[] availableOutputBuffers;

  // Number of free input buffers.
  private int availableInputBufferCount;
  // Number of free output buffers.
  private int availableOutputBufferCount;
  // The input buffer currently handed out to the caller.
  private I dequeuedInputBuffer;

  // The exception returned by the last decode call, if any.
  private E exception;
  // Set on flush, so that the next decode call resets the decoder.
  private boolean flushed;
  // Set on release, ending the decode loop.
  private boolean released;

  /**
   * @param inputBuffers An array of nulls that will be used to store references to input buffers.
   * @param outputBuffers An array of nulls that will be used to store references to output buffers.
   */
  protected SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
    lock = new Object();
    queuedInputBuffers = new LinkedList<>();
    queuedOutputBuffers = new LinkedList<>();
    // Both arrays are used as stacks: the two counts say how many free buffers sit at the start of
    // each array. With two input buffers the input count starts at 2, and the first dequeue hands
    // out availableInputBuffers[1].
    this.availableInputBuffers = inputBuffers;
    availableInputBufferCount = inputBuffers.length;
    for (int index = 0; index < availableInputBufferCount; index++) {
      availableInputBuffers[index] = createInputBuffer();
    }
    this.availableOutputBuffers = outputBuffers;
    availableOutputBufferCount = outputBuffers.length;
    for (int index = 0; index < availableOutputBufferCount; index++) {
      availableOutputBuffers[index] = createOutputBuffer();
    }
  }

  /**
   * Sets the size of the buffer that will be made available when an input buffer is dequeued.
   * Only valid before the first call to {@link #dequeueInputBuffer()}.
   *
   * @param size The size in bytes.
   */
  protected final void setInitialInputBufferSize(int size) {
    // Only allowed while every input buffer is free, with none handed out or queued.
    Assertions.checkState(availableInputBufferCount == availableInputBuffers.length);
    for (int index = 0; index < availableInputBuffers.length; index++) {
      availableInputBuffers[index].sampleHolder.ensureSpaceForWrite(size);
    }
  }

  public final I dequeueInputBuffer() throws E {
    synchronized (lock) {
      maybeThrowException();
      // Only one input buffer may be out at a time, and it must be queued before the next is
      // dequeued.
      Assertions.checkState(dequeuedInputBuffer == null);
      // Null when every input buffer is queued or held by the decode thread.
      I inputBuffer = availableInputBufferCount == 0 ? null
          : availableInputBuffers[--availableInputBufferCount];
      if (inputBuffer != null) {
        inputBuffer.reset();
        dequeuedInputBuffer = inputBuffer;
      }
      return inputBuffer;
    }
  }

  public final void queueInputBuffer(I inputBuffer) throws E {
    synchronized (lock) {
      maybeThrowException();
      // Only the buffer last returned by dequeueInputBuffer() may be queued.
      Assertions.checkArgument(inputBuffer == dequeuedInputBuffer);
      queuedInputBuffers.addLast(inputBuffer);
      maybeNotifyDecodeLoop();
      dequeuedInputBuffer = null;
    }
  }

  public final O dequeueOutputBuffer() throws E {
    synchronized (lock) {
      maybeThrowException();
      // Null when nothing has been decoded yet. Buffers come out in decode order.
      return queuedOutputBuffers.isEmpty() ? null : queuedOutputBuffers.removeFirst();
    }
  }

  /**
   * Releases the buffer to the decoder.
   * @param outputBuffer The buffer to release.
   */
  protected void releaseOutputBuffer(O outputBuffer) {
    synchronized (lock) {
      // A freed output buffer may let a decode that was waiting for output space go ahead.
      availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
      maybeNotifyDecodeLoop();
    }
  }

  @Override
  public final void flush() {
    synchronized (lock) {
      // Makes the decode thread drop the output of a decode still running, and reset the decoder
      // on its next decode.
      flushed = true;
      // A buffer handed out but not yet queued is reclaimed too, so dequeueInputBuffer() may be called again after
      // a flush.
      if (dequeuedInputBuffer != null) {
        availableInputBuffers[availableInputBufferCount++] = dequeuedInputBuffer;
        dequeuedInputBuffer = null;
      }
      while (!queuedInputBuffers.isEmpty()) {
        availableInputBuffers[availableInputBufferCount++] = queuedInputBuffers.removeFirst();
      }
      while (!queuedOutputBuffers.isEmpty()) {
        availableOutputBuffers[availableOutputBufferCount++] = queuedOutputBuffers.removeFirst();
      }
    }
  }

  @Override
  public void release() {
    synchronized (lock) {
      released = true;
      // notify is enough because only the decode thread waits on this lock.
      lock.notify();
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
  private void maybeThrowException() throws E {
    if (exception != null) {
      throw exception;
    }
  }

  /**
   * Notifies the decode loop if there's work to be done.
   */
  private void maybeNotifyDecodeLoop() {
    if (canDecodeBuffer()) {
      lock.notify();
    }
  }

  @Override
  public final void run() {
    try {
      // Loops until release or a decode error makes decode() return false.
      while (decode()) {}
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
  private boolean decode() throws InterruptedException {
    I inputBuffer;
    O outputBuffer;
    boolean resetDecoder;
    synchronized (lock) {
      // Sleeps until there is queued input and a free output buffer, or until release.
      while (!released && !canDecodeBuffer()) {
        lock.wait();
      }
      // Release wins over pending work, so queued input is left undecoded.
      if (released) {
        return false;
      }
      inputBuffer = queuedInputBuffers.removeFirst();
      outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
      // Read and cleared together, so one flush asks for exactly one reset.
      resetDecoder = flushed;
      flushed = false;
    }

    // From here the lock is not held, so callers can queue and dequeue while a decode runs.
    outputBuffer.reset();

    // Flag 1 is passed on without decoding; otherwise flag 2 is passed on and the buffer decoded.
    if (inputBuffer.getFlag(1)) {
      outputBuffer.setFlag(1);
    } else {
      if (inputBuffer.getFlag(2)) {
        outputBuffer.setFlag(2);
      }
      // The error is kept in exception for the caller-side methods to rethrow.
      exception = decode(inputBuffer, outputBuffer, resetDecoder);
      if (exception != null) {
        // A decode error ends the decode loop.
        synchronized (lock) {
          return false;
        }
      }
    }

    synchronized (lock) {
      // Output decoded before a flush or flagged with 2 goes straight back to the free buffers.
      if (!flushed && !outputBuffer.getFlag(2)) {
        queuedOutputBuffers.addLast(outputBuffer);
      } else {
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
      }
      // The input buffer always goes back to the free stack, whether its output was kept or
      // dropped.
      availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    return true;
  }

  /**
   * Whether the decoder can perform decode work.
   *
   * @return True if work can be performed. False otherwise.
   */
  private boolean canDecodeBuffer() {
    // Work needs both a queued input and a free output buffer.
    return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
  }

  /**
   * Creates an input buffer to be used by this decoder.
   *
   * @return The created input buffer.
   */
  protected abstract I createInputBuffer();

  /**
   * Creates an output buffer to be used by this decoder.
   *
   * @return The created output buffer.
   */
  protected abstract O createOutputBuffer();

  /**
   * Decodes the {@code inputBuffer} and stores any decoded output in {@code outputBuffer}.
   *
   * @param inputBuffer The buffer to decode.
   * @param outputBuffer The output buffer for decoded data.
   * @param reset True if the decoder must be reset before decoding.
   * @return An exception if an unrecoverable exception occurred while decoding, or null otherwise.
   */
  protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

  public interface ErrorListener<E> {
    void onError(E e);
  }

}
