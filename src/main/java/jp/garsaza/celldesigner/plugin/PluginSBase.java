package jp.garsaza.celldesigner.plugin;

/**
 * A plugin's copy of a model element: its id and name.
 */
public abstract class PluginSBase {

  /**
   * Id and name start empty rather than null, unless a setter is given null.
   */
  private String id = "";

  private String name = "";

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** A plugin object carries no annotation of its own. */
  public String getAnnotationString() {
    return "";
  }
}
