package jp.fric.graphics.draw;

/** Three lines joined at a process node; the index says which line holds the node. */
public class GLinkedLineComplex3 implements GLinkedShape, GEditable {

  private GLinkedLine[] lines;

  private int processNodeIndex;

  public GLinkedLineComplex3(GLinkedLine... lines) {
    this.lines = lines;
    // Each crease line learns its parent here; getOwnerLink relies on this to find the link from a
    // point on any of the lines.
    for (int i = 0; i < lines.length; i++)
      if (lines[i] instanceof GLinkedCreaseLine)
        ((GLinkedCreaseLine) lines[i]).complex3Parent = this;
  }

  public GLinkedLine[] getLines() {
    return lines;
  }

  public void setProcessNodeIndex(int index) {
    processNodeIndex = index;
  }

  public void resetProcessNode(GLinkedShape shape, int index) {
    setProcessNodeIndex(index);
  }
}
