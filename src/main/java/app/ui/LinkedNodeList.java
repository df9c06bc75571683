/*
 * Singly linked list of ListNode objects that keeps head and tail in step: both are null when the
 * list is empty, and addLast leaves tail.next null.
 */
package app.ui;

import java.awt.Graphics2D;
import java.util.Iterator;

public class LinkedNodeList {

    public ListNode head, tail;
    
    public boolean isEmpty() {
        return head==null;
    }
    /**
     * The list must not be empty, since head.next is read without a check; the removed node's next
     * is cleared so it can be added to a list again.
     */
    public ListNode removeFirst() {
        ListNode r=head;
        head=head.next;
        r.next=null;
        if (head==null)
            tail=null;
        return r;
    }
    public void clear() {
        while (head!=null) removeFirst().unlink();
    }
    public void addAll(LinkedNodeList that) {
        // Appends what copy() returns for each node of that, so that's own nodes are not relinked
        // into this list.
        ListNode nd=that.head;
        while (nd!=null) {
            addLast(nd.copy());
            nd=nd.next;
        }
    }
    public void addLast(ListNode that) {
        // A node that still links onward is rejected, so it cannot be added while carrying another
        // list's chain.
        if (that.next!=null)
            throw new RuntimeException("internal list adding problem");
        if (tail==null) {
            tail=that;
            tail.next=null;
            head=that;
        } else {
            tail.next=that;
            tail=that;
            tail.next=null;
        }
    }
    public void drawAll(Renderer p,Graphics2D g) {
        ListNode run=head;
        while (run!=null) {
            run.draw(g,p);
            run=run.next;
        }
    }
    public Iterator iterator() {
        return new Iterator() {
            
            public ListNode current=head;
            
            public boolean hasNext() {
                return current!=null;
            }
            // Calling next past the end dereferences null and throws NullPointerException; remove
            // is unsupported.
            public Object next() {
                ListNode nd=current;
                current=current.next;
                return nd;
            }
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
