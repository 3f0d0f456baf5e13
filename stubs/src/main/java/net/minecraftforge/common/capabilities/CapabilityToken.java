// Stand-in for Forge 47 (host): names a capability's type through an anonymous subclass, new CapabilityToken<X>(){}.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    String getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (type instanceof ParameterizedType p ? p.getRawType() : type).getTypeName();
    }
}
