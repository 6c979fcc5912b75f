package jp.garsaza.celldesigner.plugin;

/** A second plugin, told of the changes the first one makes. */
public class OtherPlugin extends RecordingPlugin {
}
