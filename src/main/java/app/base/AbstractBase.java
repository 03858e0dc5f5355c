/*
 * Abstract Core subclass with a protected constructor, so only subclasses can create instances.
 */
package app.base;

import core.Core;

public abstract class AbstractBase extends Core{

    /**
     * 防止实例化.
     */
    protected AbstractBase() {
        // Runs Core's no-argument constructor before any subclass initialization.
        super();
    }

}
