package jp.garsaza.celldesigner.plugin;

/**
 * A plugin's copy of a compartment.
 */
public class PluginCompartment extends PluginSBase {
}
