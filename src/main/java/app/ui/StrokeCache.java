/*
 * A bounded, synchronized pool of ListNode objects made by an ObjectFactory. release appends a
 * node at the tail of a singly linked queue threaded through the nodes' previous fields. acquire
 * takes the head, or falls back to the factory when the pool is empty. Once maxSize nodes are
 * pooled, further released nodes are dropped, and debug logging reports the size every 101
 * operations.
 */
package app.ui;

import app.geometry.ObjectFactory;

import org.apache.log4j.Logger;

public class StrokeCache {
    private static final Logger log = Logger.getLogger("de.telnetec.ports.StrokeCache");
    private String prefix;
    private int counter;
    private ListNode head;
    private ListNode tail;
    private int size;
    private ObjectFactory factory;
    private int maxSize;

    public StrokeCache( ObjectFactory factory ) {
        // Defaults: five nodes created up front, at most 50 kept.
        this( factory, 5, 50 );
    }

    public StrokeCache( ObjectFactory factory, int initial, int max ) {
        this.factory = factory;
        this.maxSize = max;
        for( int i = 0; i < initial; i++ ) {
            // Pre-filling goes through release, so an initial count above max keeps only max
            // nodes; prefix is assigned after this loop, so messages logged while filling print
            // null as the prefix.
            release( factory.create() );
        }
        if( log.isDebugEnabled() )
            this.prefix = factory.getClass().getName();
    }

    /**
     * Releasing a node that is already pooled links it in a second time; nothing here checks for
     * that.
     */
    public synchronized void release( ListNode info ) {
        if( size >= maxSize ) {
            if( log.isDebugEnabled() )
                log.debug( prefix + "/" + counter + ": Discard." );
            return;
        }
        // previous serves as the pool's next link, so it is cleared; a stale value would chain
        // unrelated nodes behind the tail.
        info.previous = null;
        if( head == null ) {
            head = info;
            tail = info;
        } else {
            tail.previous = info;
            tail = info;
        }
        size++;
        if( log.isDebugEnabled() ) {
            counter++;
            // counter advances only while debug is on, so the 101st, 202nd and later multiples log
            // the size.
            if( counter % 101 == 0 )
                log.debug( prefix + "/" + counter + "/ret: " + size );
        }
    }

    public synchronized ListNode acquire() {
        if( head != null ) {
            ListNode info = head;
            // head moves along the previous links; when the last node leaves, head becomes null
            // while tail still points at it, and the next release starts a fresh list because it
            // tests only head.
            head = head.previous;
            size--;
            if( log.isDebugEnabled() ) {
                counter++;
                if( counter % 101 == 0 )
                    log.debug( prefix + "/" + counter + "/get: " + size );
            }
            return info;
        }
        if( log.isDebugEnabled() ) {
            counter++;
            log.debug( prefix + "/" + counter + ": Create." );
        }
        return factory.create();
    }
}
