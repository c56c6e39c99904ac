/*
 * Records one line of rich content as the inclusive range of component indexes it covers; a line
 * holding components 3 to 5 has start 3 and end 5.
 */
package org.obtebex.mobile.richcontent.model;

/**
 * One line of rich content: the components from the starting to the ending index, both included.
 */
public class Line {

  private final int startingComponentIndex;
  private final int endingComponentIndex;

  public Line(int startingComponentIndex, int endingComponentIndex) {
    this.startingComponentIndex = startingComponentIndex;
    this.endingComponentIndex = endingComponentIndex;
  }

  public int getStartingComponentIndex() {
    return startingComponentIndex;
  }

  public int getEndingComponentIndex() {
    return endingComponentIndex;
  }
}
