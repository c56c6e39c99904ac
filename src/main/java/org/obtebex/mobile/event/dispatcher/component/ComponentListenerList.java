/*
 * Keeps the event listeners for one component class in an array where null entries are free slots.
 * addListener skips a listener equal to one already held, reuses the first null slot or expired
 * weak listener, and otherwise grows the array by one. removeListener nulls matching entries
 * instead of shrinking, so countListeners counts non-null slots. Only add and remove are
 * synchronized.
 */
package org.obtebex.mobile.event.dispatcher.component;

import m.org.apache.log4j.Logger;

import org.obtebex.mobile.event.EventListener;
import org.obtebex.mobile.util.java.Classes;

/**
 * A list of EventListener objects that are associated with a specific component class.
 */
final class ComponentListenerList {

    // -----------------------------------------------------
    // Private Members
    // -----------------------------------------------------

    private Class componentClass;
    /**
     * The array only grows; removals leave null holes that later adds fill.
     */
    private EventListener[] listeners;
    private String className;

    // -----------------------------------------------------
    // Constructor
    // -----------------------------------------------------

    public ComponentListenerList(Class clazz) {
        setComponentClass(clazz);
        setClassName(Classes.getClassName(clazz));
        // Ten empty slots, so the first ten listeners go in without copying.
        setListeners(new EventListener[10]);   // The initial capacity of the listener list
    }

    // -----------------------------------------------------
    // Public Methods
    // -----------------------------------------------------

    public synchronized void addListener(EventListener eventListener){

        EventListener[] listeners = getListeners(); // The old list of listeners

        // If the listener has already been added, do nothing
        for (int i = 0; i < listeners.length; i = i+1){
            EventListener listener = listeners[i];
            // Duplicates are checked by equals over the whole array before any slot is reused, so
            // an equal listener stored after a free slot is still found.
            if (listener != null && listener.equals(eventListener)){
                return;
            }
        }

        // If there is a null or invalid space in the array, use it
        for (int i = 0; i < listeners.length; i = i+1){
            // Overwriting an invalid WeakReferenceEventListener is the only way expired weak
            // listeners leave the array.
            if (listeners[i] == null || isInvalidListener(listeners[i])){
                listeners[i] = eventListener;

                return;
            }
        }

        // Add newly added listener to the list
        int newSize = listeners.length + 1; 

        // Growth happens only when every slot is full: ten full slots give newSize 11, and 11 % 10
        // == 1 warns; 12 through 20 do not, 21 warns again.
        if(newSize % 10 == 1){   // Warn once for every 10 additional listeners
            Logger.getLogger(ComponentListenerList.class).warn("There are " + newSize + " listeners for class " 
                    + getComponentClass().getName() + ", new event listener: " + eventListener.getClass().getName());
        }

        // Each growth copies the whole array to add exactly one slot.
        EventListener[] newList = new EventListener[newSize]; // Expand the array's size
        System.arraycopy(listeners, 0, newList, 0, listeners.length);
        newList[newSize - 1] = eventListener;
        setListeners(newList);
    }

    private boolean isInvalidListener(EventListener eventListener) {
        // Only a WeakReferenceEventListener whose isValid is false counts as invalid; other
        // listeners are never replaced here.
        return (eventListener instanceof WeakReferenceEventListener && !((WeakReferenceEventListener)eventListener).isValid());
    }

    public synchronized void removeListener(EventListener eventListener){
        // A null listener is ignored.
        if(eventListener == null){
            return;
        }

        EventListener[] listeners = getListeners();

        // Every matching slot is nulled, not just the first, and the array length is left
        // unchanged.
        for (int i = 0; i < listeners.length; i =i+1){
            if(listeners[i] != null && eventListener.equals(listeners[i])){
                listeners[i] = null;
            }else if(listeners[i] != null && listeners[i] instanceof WeakReferenceEventListener && listeners[i].equals(eventListener)){
                listeners[i] = null;
            }
        }
    }

    /**
     * Not synchronized; an expired weak listener not yet overwritten still counts.
     */
    public int countListeners(){
        EventListener[] listeners = getListeners();

        int entryCount = 0;
        for(int i = 0; i < listeners.length; i = i+1){
            if(listeners[i] != null){
                entryCount = entryCount + 1;
            }
        }

        return entryCount;
    }

    // -----------------------------------------------------
    // Getters/Setters
    // -----------------------------------------------------

    public Class getComponentClass(){
        return componentClass;
    }

    /**
     * Returns the internal array itself, nulls included; after a growth in addListener, a
     * previously obtained array no longer receives new listeners.
     */
    public EventListener[] getListeners(){
        return listeners;
    }

    private void setListeners(EventListener[] listeners){
        this.listeners = listeners;
    }

    public void setComponentClass(Class componentClass){
        this.componentClass = componentClass;
    }

    private void setClassName(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
