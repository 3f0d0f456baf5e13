// Stand-in for Forge 47 (host): the event bus; listeners run in priority order, a listener's type takes its subtypes.
package net.minecraftforge.eventbus;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import sun.misc.Unsafe;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Class<?> generic,
                            Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Listener " + m + " must take one Event");
            m.setAccessible(true);
            Object self = statics ? null : target;
            add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], genericOf(m.getGenericParameterTypes()[0]), e -> {
                try {
                    m.invoke(self, e);
                } catch (InvocationTargetException x) {
                    throw EventBus.<RuntimeException>sneaky(x.getCause());
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            });
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) eventType(consumer);
        addListener(priority, false, type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
        // Passes no generic type, so a listener added this way for a GenericEvent subclass gets
        // every generic type, whereas Forge rejects generic events in addListener and needs
        // addGenericListener.
        add(priority, receiveCanceled, type, null, e -> consumer.accept((T) e));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type.isInstance(event) || event.isCanceled() && !l.receiveCanceled) continue;
            if (l.generic != null && (!(event instanceof GenericEvent<?> g) || g.getGenericType() != l.generic)) continue;
            l.call.accept(event);
        }
        return event.isCanceled();
    }

    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Class<?> generic, Consumer<Event> call) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.compareTo(priority) <= 0) i++;
        listeners.add(i, new Listener(priority, receiveCanceled, type, generic, call));
    }

    private static Class<?> genericOf(Type param) {
        if (!(param instanceof ParameterizedType p)) return null;
        Type arg = p.getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType a) arg = a.getRawType();
        return arg instanceof Class<?> c ? c : null;
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X {
        throw (X) t;
    }

    // The event type of a lambda or method reference: the last parameter of the method it calls, read
    // from the lambda class's constant pool (or the owner, for an unbound reference to an event method).
    private static Class<?> eventType(Object lambda) {
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Unsafe u = (Unsafe) f.get(null);
            Field impl = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            MethodHandles.Lookup l = (MethodHandles.Lookup) u.getObject(u.staticFieldBase(impl), u.staticFieldOffset(impl));
            Class<?> pool = Class.forName("jdk.internal.reflect.ConstantPool");
            Object cp = l.findVirtual(Class.class, "getConstantPool", MethodType.methodType(pool)).invoke(lambda.getClass());
            MethodHandle ref = l.findVirtual(pool, "getMemberRefInfoAt", MethodType.methodType(String[].class, int.class));
            int size = (int) l.findVirtual(pool, "getSize", MethodType.methodType(int.class)).invoke(cp);
            for (int i = size - 1; i > 0; i--) {
                String[] m;
                try {
                    m = (String[]) ref.invoke(cp, i);
                } catch (IllegalArgumentException notMember) {
                    continue;
                }
                if (!m[2].startsWith("(") || m[1].equals("<init>")) continue;
                org.objectweb.asm.Type[] args = org.objectweb.asm.Type.getArgumentTypes(m[2]);
                String name = args.length > 0 ? args[args.length - 1].getClassName() : m[0].replace('/', '.');
                Class<?> type = Class.forName(name, false, lambda.getClass().getClassLoader());
                if (Event.class.isAssignableFrom(type)) return type;
            }
        } catch (Throwable ignored) {
        }
        throw new IllegalArgumentException("Cannot tell the event type of " + lambda
                + "; use addListener(EventPriority, boolean, Class, Consumer)");
    }
}
