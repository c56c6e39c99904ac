/*
 * Logs, per named piece of work, how many wall-clock milliseconds each step took, using two stacks
 * kept in step: start pushes a name and a time, endLastStarted pops one of each.
 */
package org.obtebex.mobile.util.unit.time;

import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Times the steps of one piece of work and logs how long each step took.
 */
public class ExecutionProfile {

  private static final Logger logger = LoggerFactory.getLogger(ExecutionProfile.class);

  private final String name;
  /**
   * Same depth as startTimes at all times; nested steps must end innermost first.
   */
  private final Stack<String> steps = new Stack<String>();
  private final Stack<Long> startTimes = new Stack<Long>();

  public ExecutionProfile(String name) {
    this.name = name;
  }

  /** Starts timing the whole piece of work. */
  public void start() {
    start(name);
  }

  /** Starts timing one step. */
  public void start(String step) {
    steps.push(step);
    // Wall-clock time, so a change of the system clock during a step skews its result.
    startTimes.push(System.currentTimeMillis());
  }

  /** Ends the step started last and logs its time. */
  public void endLastStarted() {
    // With no open step the call does nothing instead of throwing EmptyStackException.
    if (!steps.isEmpty()) {
      long elapsed = System.currentTimeMillis() - startTimes.pop();
      logger.debug("{}: {} took {} ms", name, steps.pop(), elapsed);
    }
  }
}
