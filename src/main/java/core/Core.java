package core;

/**
 * Root of the base classes (app.base.AbstractBase extends it).
 */
public abstract class Core {

    protected Core() {
    }
}
