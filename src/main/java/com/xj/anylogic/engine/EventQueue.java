package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineObjectInputStream;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Pending events ordered by time in a red-black tree. Events with equal time form a circular
 * doubly linked list through prev and next. Only the first inserted one (the head) is a tree node,
 * and head.prev is always the latest inserted.
 */
final class EventQueue implements Serializable {
   private static final long serialVersionUID = -7704802785729064661L;

   /**
    * Tree, cache and counter are transient. writeObject and readObject store the events as a flat
    * sequence and rebuild them from it.
    */
   private transient EventNode root;
   /**
    * Head of the minimum-time list, or null meaning "not known yet". first, firstTime and poll
    * recompute it on demand.
    */
   private transient EventNode cachedMin;
   private transient long size = 0;

   Engine.EventSelectionMode selectionMode = Engine.EVENT_SELECTION_FIFO;

   private transient Engine engine;

   public EventQueue(Engine engine) {
      this.engine = engine;
   }

   /**
    * Инициализация узла и вставка в дерево.
    * 
    * Узлы с одинаковым временем хранятся в двусвязном списке в порядке вставки: первый вставленный
    * остаётся узлом дерева, а после его удаления его место в дереве занимает следующий в списке.
    */
   final void insert(EventNode node) {
      size++;
      // Only a strictly earlier node replaces a known minimum. An equal time joins the existing
      // head's list, so the head stays first. When no value is cached nothing changes here,
      // because it is recomputed lazily.
      if (cachedMin != null && node.time < cachedMin.time) {
         cachedMin = node;
      }

      EventNode p = root;
      if (p == null) {
         root = node;
         node.parent = null;
         node.left = null;
         node.right = null;
         // A node linked to itself has no followers; remove tests prev != node to detect a list.
         node.prev = node;
         node.next = node;
         node.black = true;
         return;
      }

      // Цикл для поиска места вставки нового узла
      while (true) {
         if (node.time < p.time) {
            if (p.left != null) {
               // следующий шаг поиска - левое поддерево
               p = p.left;
               continue;
            }
            // p не имеет левого потомка. Добавить узел как левое поддерево p
            p.left = node;
            node.parent = p;
            node.left = null;
            node.right = null;
            node.prev = node;
            node.next = node;
            node.black = false;
            break;
         } else if (node.time > p.time) {
            if (p.right != null) {
               // следующий шаг поиска - правое поддерево
               p = p.right;
               continue;
            }
            // у p нет правого потомка. Добавить узел как правое поддерево p
            p.right = node;
            node.parent = p;
            node.left = null;
            node.right = null;
            node.prev = node;
            node.next = node;
            node.black = false;
            break;
         }
         // время совпадает: узел вставляется в конец двусвязного списка
         node.parent = null;
         node.left = null;
         node.right = null;
         node.prev = p.prev;
         p.prev.next = node;
         node.next = p;
         p.prev = node;
         node.black = true;
         return;
      }

      // перебалансировка красно-чёрного дерева
      fixInsert(node);
   }

   /**
    * Удаление узла из дерева.
    */
   final void remove(EventNode node) {
      // Precondition: node is currently in this queue, either as a tree node or as a list member.
      size--;

      // сгенерировать новое значение кэшированного первого элемента, если удаляется текущее
      if (node == cachedMin) {
         // The next list element has the same time, so it remains the minimum. A lone node leaves
         // the cache empty for lazy recomputation.
         cachedMin = node.next != node ? node.next : null;
      }

      // первый простой случай: узел не входит в дерево, а только в двусвязный список
      if (node.parent == null && node != root) {
         node.next.prev = node.prev;
         node.prev.next = node.next;
         return;
      }

      // второй простой случай: у узла есть сцепленные элементы
      if (node.prev != node) {
         // удалить из двусвязного списка, а родителя и потомков передать следующему узлу
         EventNode p = node.next;

         // сцепить родитель и потомка с p
         if (node.parent != null) {
            // узел не корневой и имеет родителя
            if (node.parent.left == node) {
               node.parent.left = p;
            } else {
               node.parent.right = p;
            }
            p.parent = node.parent;
         } else {
            // узел является корнем и имеет хотя бы один связанный в список элемент
            root = p;
         }

         // удалить указатели двусвязного списка на узел
         node.prev.next = p;
         p.prev = node.prev;

         // левый потомок узла становится левым потомком p
         if (node.left != null) {
            node.left.parent = p;
            p.left = node.left;
         }

         // правый потомок узла становится правым потомком p
         if (node.right != null) {
            node.right.parent = p;
            p.right = node.right;
         }

         // присвоить p цвет удалённого узла
         p.black = node.black;
         return;
      }

      // третий простой случай: если узел имеет двух потомков, найти следующий элемент дерева
      // (минимальный непосредственно больший элемент) и поменять местами
      if (node.left != null && node.right != null) {
         EventNode p = successor(node);

         // Swap node with its successor so node ends up with no left child and falls into the
         // one-or-zero-child case below. This also works when p is node.right: node.right briefly
         // points to node itself and ends up as p.right.
         EventNode tmp = node.parent;
         node.parent = p.parent;
         p.parent = tmp;
         if (node.parent.left == p) {
            node.parent.left = node;
         } else {
            node.parent.right = node;
         }
         if (p.parent != null) {
            if (p.parent.left == node) {
               p.parent.left = p;
            } else {
               p.parent.right = p;
            }
         }

         p.left = node.left;
         p.left.parent = p;
         node.left = null;

         tmp = node.right;
         node.right = p.right;
         p.right = tmp;
         if (node.right != null) {
            node.right.parent = node;
         }
         p.right.parent = p;

         // Colours are swapped so each tree position keeps its colour.
         boolean color = node.black;
         node.black = p.black;
         p.black = color;

         if (root == node) {
            root = p;
         }
      }

      // четвёртый простой случай: текущий узел содержит только одного потомка или ни одного
      // Этот потомок (если он есть) займёт место текущего узла

      // связать дочерний и родительский узлы
      EventNode replacement = node.left != null ? node.left : node.right;
      if (replacement != null) {
         // связать replacement с родителем удаляемого node
         replacement.parent = node.parent;

         if (node.parent == null) {
            root = replacement;
         } else if (node == node.parent.left) {
            node.parent.left = replacement;
         } else {
            node.parent.right = replacement;
         }
         // перебалансировка, если удалён чёрный узел
         if (node.black) {
            fixRemove(replacement);
         }
      } else if (node.parent == null) {
         // узел был единственным в дереве
         root = null;
      } else {
         // у узла нет потомков
         if (node.black) {
            fixRemove(node);
         }

         // отвязать node от родителя
         if (node.parent != null) {
            if (node == node.parent.left) {
               node.parent.left = null;
            } else if (node == node.parent.right) {
               node.parent.right = null;
            }
         }
      }
   }

   /**
    * Returns the head of the earliest list without removing it, or null when the queue is empty.
    */
   final EventNode first() {
      if (cachedMin == null && !isEmpty()) {
         cachedMin = minNode();
      }
      return cachedMin;
   }

   final double firstTime() {
      if (cachedMin == null) {
         if (isEmpty()) {
            // An empty queue reports positive infinity.
            return Double.POSITIVE_INFINITY;
         } else {
            cachedMin = minNode();
         }
      }
      return cachedMin.time;
   }

   final EventNode poll() {
      if (cachedMin == null) {
         if (isEmpty()) {
            return null;
         }
         cachedMin = minNode();
      }
      EventNode first = cachedMin;

      // With several events at the same time the mode picks one: FIFO takes the head (earliest
      // inserted), LIFO takes head.prev (latest inserted), any other mode a random one.
      if (first.prev != first && selectionMode != Engine.EVENT_SELECTION_FIFO) {
         if (selectionMode == Engine.EVENT_SELECTION_LIFO) {
            first = first.prev;
         } else {
            // numElems ends one less than the list length, which is the largest index counted from
            // the head: 3 events give 2.
            int numElems = 1;
            for (EventNode temp = first.prev; temp.prev != first; temp = temp.prev) {
               numElems++;
            }
            int idx = randomIndex(numElems);
            // Walk in the shorter direction. Index idx is reached by idx steps forward or numElems
            // - idx + 1 steps back. With 3 events and idx 2, one step back reaches the last one.
            if (idx > numElems / 2) {
               do {
                  first = first.prev;
               } while (++idx <= numElems);
            } else {
               while (idx > 0) {
                  first = first.next;
                  idx--;
               }
            }
         }
      }

      // remove handles both a head and a plain list member.
      remove(first);
      return first;
   }

   final boolean isEmpty() {
      // Emptiness is judged by the tree, not by size.
      if (root == null) {
         return true;
      }
      return false;
   }

   final void clear() {
      root = null;
      cachedMin = null;
      size = 0;
   }

   final long size() {
      return size;
   }

   final long countElements() {
      // Counts by walking tree nodes and their lists; the size counter is not read.
      long count = 0;
      EventNode p = minNode();
      while (p != successor(p) && p != null) {
         count++;
         for (EventNode temp = p.prev; temp != p; temp = temp.prev) {
            count++;
         }
         p = successor(p);
      }
      return count;
   }

   private boolean contains(EventNode node) {
      EventNode temp = minNode();
      while (temp != successor(temp) && temp != null) {
         if (temp == node) {
            return true;
         }
         for (EventNode temp1 = temp.prev; temp1 != temp; temp1 = temp1.prev) {
            if (temp1 == node) {
               return true;
            }
         }
         temp = successor(temp);
      }
      return false;
   }

   /**
    * Counts black nodes along the leftmost path only. In a valid red-black tree every path from p
    * down has the same count.
    */
   private int blackDepth(EventNode p) {
      if (p == null) {
         return 0;
      }
      int bd = blackDepth(p.left);
      if (p.black) {
         bd++;
      }
      return bd;
   }

   final void setSelectionMode(Engine.EventSelectionMode selectionMode) {
      this.selectionMode = selectionMode;
   }

   private EventNode minNode() {
      EventNode p = root;
      if (p != null) {
         while (p.left != null) {
            p = p.left;
         }
      }
      return p;
   }

   /**
    * A null child counts as black, as empty leaves do in red-black rules. These null-tolerant
    * accessors let the fix-up code step near the root without checks.
    */
   private static boolean isBlack(EventNode x) {
      if (x == null) {
         return true;
      }
      return x.black;
   }

   private static EventNode parent(EventNode x) {
      if (x == null) {
         return null;
      }
      return x.parent;
   }

   private static void setBlack(EventNode x, boolean black) {
      if (x != null) {
         x.black = black;
      }
   }

   private static EventNode left(EventNode x) {
      if (x == null) {
         return null;
      }
      return x.left;
   }

   private static EventNode right(EventNode x) {
      if (x == null) {
         return null;
      }
      return x.right;
   }

   /**
    * @param key - Объект, для которого нужно найти следующий
    * @return Следующий узел или null, если key не имеет следующего элемента
    */
   static EventNode successor(EventNode key) {
      if (key == null) {
         return null;
      } else if (key.right != null) {
         // key имеет правого потомка, поэтому следующий - это самый левый узел правого поддерева.
         EventNode p = key.right;
         while (p.left != null) {
            p = p.left;
         }
         return p;
      } else {
         // подъём вверх, пока узел является правым потомком своего родителя
         EventNode p = key.parent;
         EventNode ch = key;
         while (p != null && ch == p.right) {
            ch = p;
            p = p.parent;
         }
         return p;
      }
   }

   /**
    * Восстановление свойств красно-чёрного дерева после вставки.
    */
   private void fixInsert(EventNode x) {
      // A new tree node starts red. The loop runs while it has a red parent.
      x.black = false;

      while (x != null && x != root && !x.parent.black) {
         if (parent(x) == left(parent(parent(x)))) {
            EventNode y = right(parent(parent(x)));
            if (!isBlack(y)) {
               setBlack(parent(x), true);
               setBlack(y, true);
               setBlack(parent(parent(x)), false);
               x = parent(parent(x));
            } else {
               if (x == right(parent(x))) {
                  x = parent(x);
                  rotateLeft(x);
               }
               setBlack(parent(x), true);
               setBlack(parent(parent(x)), false);
               if (parent(parent(x)) != null) {
                  rotateRight(parent(parent(x)));
               }
            }
         } else {
            EventNode y = left(parent(parent(x)));
            if (!isBlack(y)) {
               setBlack(parent(x), true);
               setBlack(y, true);
               setBlack(parent(parent(x)), false);
               x = parent(parent(x));
            } else {
               if (x == left(parent(x))) {
                  x = parent(x);
                  rotateRight(x);
               }
               setBlack(parent(x), true);
               setBlack(parent(parent(x)), false);
               if (parent(parent(x)) != null) {
                  rotateLeft(parent(parent(x)));
               }
            }
         }
      }
      // The root is always black on exit, which also covers a single node.
      root.black = true;
   }

   /**
    * Восстановление свойств красно-чёрного дерева после удаления.
    * 
    * @param x Узел для которого нужно провести перебалансировку
    */
   private void fixRemove(EventNode x) {
      // x may be a leaf that remove has not yet unlinked, so its parent and sibling are still
      // reachable.
      while (x != root && isBlack(x)) {
         if (x == left(parent(x))) {
            EventNode sibling = right(parent(x));
            if (!isBlack(sibling)) {
               setBlack(sibling, true);
               setBlack(parent(x), false);
               rotateLeft(parent(x));
               sibling = right(parent(x));
            }
            if (isBlack(left(sibling)) && isBlack(right(sibling))) {
               setBlack(sibling, false);
               x = parent(x);
            } else {
               if (isBlack(right(sibling))) {
                  setBlack(left(sibling), true);
                  setBlack(sibling, false);
                  rotateRight(sibling);
                  sibling = right(parent(x));
               }
               setBlack(sibling, isBlack(parent(x)));
               setBlack(parent(x), true);
               setBlack(right(sibling), true);
               rotateLeft(parent(x));
               // Setting x to the root ends the loop after the final rotation.
               x = root;
            }
         } else { // симметрично
            EventNode sibling = left(parent(x));

            if (!isBlack(sibling)) {
               setBlack(sibling, true);
               setBlack(parent(x), false);
               rotateRight(parent(x));
               sibling = left(parent(x));
            }

            if (isBlack(right(sibling)) && isBlack(left(sibling))) {
               setBlack(sibling, false);
               x = parent(x);
            } else {
               if (isBlack(left(sibling))) {
                  setBlack(right(sibling), true);
                  setBlack(sibling, false);
                  rotateLeft(sibling);
                  sibling = left(parent(x));
               }
               setBlack(sibling, isBlack(parent(x)));
               setBlack(parent(x), true);
               setBlack(left(sibling), true);
               rotateRight(parent(x));
               x = root;
            }
         }
      }
      setBlack(x, true);
   }

   /**
    * Вращение дерева против часовой стрелки.
    */
   private void rotateLeft(EventNode p) {
      EventNode r = p.right;
      p.right = r.left;
      if (r.left != null) {
         r.left.parent = p;
      }
      r.parent = p.parent;
      if (p.parent == null) {
         root = r;
      } else if (p.parent.left == p) {
         p.parent.left = r;
      } else {
         p.parent.right = r;
      }
      r.left = p;
      p.parent = r;
   }

   /**
    * Вращение дерева по часовой стрелке.
    * 
    * @param p Узел, вокруг которого выполняется вращение
    */
   private void rotateRight(EventNode p) {
      EventNode l = p.left;
      p.left = l.right;
      if (l.right != null) {
         l.right.parent = p;
      }
      l.parent = p.parent;
      if (p.parent == null) {
         root = l;
      } else if (p.parent.right == p) {
         p.parent.right = l;
      } else {
         p.parent.left = l;
      }
      l.right = p;
      p.parent = l;
   }

   // дополнительные методы -------------------------------------------------------------------------------------------

   private int randomIndex(int numElements) {
      return Utilities.uniform_discr(0, numElements, engine.getDefaultRandomGenerator());
   }

   /**
    * Writes every event in time order, each list from head to tail, followed by null as a
    * terminator.
    */
   private void writeObject(ObjectOutputStream s) throws IOException {
      s.defaultWriteObject();

      EventNode node = first();
      while (node != null) {
         EventNode temp = node;
         do {
            s.writeObject(temp);
         } while ((temp = temp.next) != node);

         node = successor(node);
      }
      s.writeObject(null);
   }

   private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
      s.defaultReadObject();
      // engine is transient and is taken from the stream.
      engine = EngineObjectInputStream.engineOf(s);

      EventNode node;
      // Re-inserting in written order restores each equal-time list in insertion order. insert
      // rebuilds the tree and size, and cachedMin stays null until first needed.
      while ((node = (EventNode)s.readObject()) != null) {
         insert(node);
      }
   }
}
