// Stand-in for Forge's IEventBus (not the real loader code).
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** 传入 Class 时注册它的静态 @SubscribeEvent 方法，传入对象时注册它的实例方法 */
    void register(Object target);

    /** 调用每个参数类型接受这个事件的监听方法；返回事件是否被取消 */
    boolean post(Event event);
}
