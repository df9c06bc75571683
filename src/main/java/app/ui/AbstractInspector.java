/*
 * Shows a tabbed window of attribute editors for one or more inspected elements. inspect walks an
 * element and its children and files each attribute into the AttributeIndex of the tab whose id
 * equals the attribute's getLeft(). rebuildCurrentTab then lays out one row per attribute of the
 * selected tab, and updateValues pushes each value from that index into the attribute's editor.
 * Changing tabSelector queues a rebuild on Dispatcher.taskQueue, and the title, label and editor
 * caches are static maps shared by every instance and emptied on a locale change. initTabs must
 * run before setContainer, because createTabBar reads tabIds and tabPanels.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Subclasses supply fillEditor, which is called once for each attribute when its editor is first
 * built.
 */
public abstract class AbstractInspector implements SelectionListener2 {

   private static final Logger log = Logger.getLogger("de.telnetec.inspector.AbstractInspector");
   /**
    * These caches are keyed by the attribute object and static, so all inspectors share one
    * component per attribute; loadAttribute fills the label, secondary label and editor maps
    * together, and getTitleLabel fills the title map.
    */
   private static HashMap labelCache = new HashMap();
   private static HashMap secondaryLabelCache = new HashMap();
   private static HashMap editorCache = new HashMap();
   private static HashMap titleCache = new HashMap();


   /**
    * One builder is reused for every attribute, so its getComponent, getSecondaryComponent and
    * getEditor results belong only to the attribute it executed last; loadAttribute reads them
    * right after execute.
    */
   private EditorBuilder attributeFilter = new EditorBuilder();

   /**
    * Position i in tabIds belongs to tabPanels[i]; indexOfTab turns a tab id into that position.
    */
   private int[] tabIds;
   public AttributeIndex[] tabPanels;


   // frame of inspector
   public WindowPort tabFrame;
   private LayoutContainer contentPanel;
   /**
    * Holds a tab id, not a position; the starting 0 is replaced by tabIds[0] in initTabs.
    */
   public ObservableInt tabSelector = new ObservableInt("InspectorGroup", 0);
   /**
    * Registered on every inspected element; attach refreshes the editors only when the changed
    * attribute belongs to the tab being shown.
    */
   public Listener attributeListener = new Listener() {
      public void onStart() {
         updateValues();
      }

      public void attach(Undoable att) {
         if (att.getLeft() == tabSelector.value) {
            updateValues();
         }
      }
   };

   /**
    * Builds its own dialog under the main frame; closing that dialog calls hide, which also stops
    * listening for locale changes.
    */
   public AbstractInspector(int[] tabIds) {
      initTabs(tabIds);
      ChatWindow cfw = AppFactory.createDialog(AppContext.getMainFrame(), "inspector");
      setContainer(cfw);
      cfw.setResizable(false);
      cfw.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            hide();
         }
      });
   }

   public AbstractInspector(int[] tabIds, WindowPort fr) {
      initTabs(tabIds);
      setContainer(fr);
   }

   public void initTabs(int[] tabIds) {
      // Copying the array means later changes to the caller's array cannot change the mapping from
      // tab ids to panels.
      this.tabIds = tabIds.clone();
      tabPanels = new AttributeIndex[tabIds.length];
      for (int i = 0; i < tabPanels.length; i++) {
         tabPanels[i] = new AttributeIndex();
         tabPanels[i].addListener(this);
      }
      // An empty tabIds array fails here. The observer that queues rebuilds is added later in
      // setContainer, so this first setValue does not trigger one.
      tabSelector.setValue(tabIds[0]);
   }

   /**
    * Takes a position in tabIds, not a tab id; for example, with tabIds {7, 9}, selectTab(1) shows
    * tab 9.
    */
   public void selectTab(int tabIndex) {
      tabSelector.setValue(tabIds[tabIndex]);
   }

   private LayoutContainer headerPanel;

   public void setContainer(WindowPort fr) {
      tabFrame = fr;
      tabFrame.setLayoutManager(new BorderLayout());
      // createTabBar assigns headerPanel, so it must run before headerPanel is added to the frame.
      createTabBar();
      tabFrame.addComponent("North", headerPanel);

      contentPanel = AppFactory.getCurrent();

      tabFrame.addComponent("Center", contentPanel);

      // Each tab change is posted as a task on Dispatcher.taskQueue instead of rebuilding inside
      // the observer callback; rebuildCurrentTab asserts that it runs on the event thread.
      tabSelector.addObserver(new Observer() {
         public void update(Observable o, Object arg) {
            Task r = new Task() {
               public void execute() {
                  rebuildCurrentTab();
               }

               public void finish() {
               }
            };
            Dispatcher.taskQueue.post(r);
         }
      });

   }

   /**
    * Clears the content panel and re-adds rows for the selected tab in the index's iteration
    * order. A topic title goes in wherever getTop() rises, one row style is picked per attribute,
    * and a final separator and updateValues complete the view.
    */
   public void rebuildCurrentTab() {
      log.debug("rebuilding current tab");
      SwingUtil.assertEventThread();
      contentPanel.removeAll();
      // Starts at -1 so the first attribute with topic 0 or above gets a title.
      int lastTopic = -1;
      // Stays false until the first attribute is handled. It suppresses the separator above the
      // first title and decides whether the empty-tab label is shown.
      boolean first = false;
      int tabId = tabSelector.getValue();
      // tabSelector must hold one of tabIds; for any other id this is -1, and indexing tabPanels
      // with it fails.
      int tabNumber = indexOfTab(tabId);
      tabFrame.setTitle(Localizer.lookup("inspector." + AttributeName.tabName(tabId)));
      for (Iterator ti = tabPanels[tabNumber].attributeIterator(); ti.hasNext();) {
         Undoable nextAttribute = (Undoable) ti.next();
         log.debug("handling attr " + nextAttribute);
         // Titles appear only when the topic number increases. Topics 0, 0, 2, 1 give titles
         // before the first and third attributes and none before the fourth.
         if (nextAttribute.getTop() > lastTopic) {
            lastTopic = addAttributeTitle(nextAttribute, tabId, !first);
         }
         first = true;
         // The separate flag adds a separator line above the row and does not change which row
         // style follows.
         if (hasAttributeFlag(nextAttribute, "separate")) {
            contentPanel.addCell("Cn", new SeparatorComponent(150));
         }
         // Flags are checked in this fixed order and the first match wins, so an attribute with
         // both textfield and nolabel set gets a text field row.
         if (hasAttributeFlag(nextAttribute, "textfield")) {
            addTextFieldRow(nextAttribute);
         } else if (hasAttributeFlag(nextAttribute, "tightnospace")) {
            addTightRow(nextAttribute);
         } else if (hasAttributeFlag(nextAttribute, "tightlabel")) {
            addTightLabelRow(nextAttribute);
         } else if (hasAttributeFlag(nextAttribute, "secondary")) {
            addSecondaryTextRow(nextAttribute);
         } else if (hasAttributeFlag(nextAttribute, "nolabel")) {
            addValueOnly(nextAttribute);
         } else if (attributeFilter.isLarge(nextAttribute) || hasAttributeFlag(nextAttribute, "forcelargetext")) {
            addLargeTextRow(nextAttribute);
         } else if (attributeFilter.isSelfLabeled(nextAttribute, localizedName(nextAttribute))) {
            addWideRow(nextAttribute);
         } else if (nextAttribute.conflictsWith(nextAttribute)) {
            addLabeledRow(nextAttribute);
         } else {
            addSimpleRow(nextAttribute);
         }
      }

      // A tab with no attributes shows only the shared nothing-shown label.
      if (!first) {
         contentPanel.addCell("Cn", nothingShownLabel);
      }

      contentPanel.addCell("Cn", new SeparatorComponent(150));
      updateValues();
   }

   /**
    * Reads the boolean preference "inspector.<name>.<flag>", where the name comes from the
    * attribute's getBottom(); for name x and flag nolabel the key is inspector.x.nolabel.
    */
   public static boolean hasAttributeFlag(Undoable a, String flagName) {
      return Preferences.getBoolean("inspector." + AttributeName.name(a.getBottom()) + "." + flagName);
   }

   // builds a row <Label><Cell> <Cell>
   private void addSimpleRow(Undoable nextAttribute) {
      contentPanel.addCell("C*n", getTitleLabel(nextAttribute));
      contentPanel.addCell("*cn", getLabel(nextAttribute));
   }

   // builds a row of the form <Groupname> <editor>
   private void addLabeledRow(Undoable nextAttribute) {
      contentPanel.addCell("C*n", getTitleLabel(nextAttribute));
      contentPanel.addCell("Cn", getLabel(nextAttribute));
   }

   /**
    * Adds the editor component alone with no title, for attributes flagged nolabel.
    */
   private void addValueOnly(Undoable nextAttribute) {
      contentPanel.addCell("*cn", getLabel(nextAttribute));
   }

   // builds a row of the form <Description> </> <editor>
   private void addLargeTextRow(Undoable nextAttribute) {
      contentPanel.addCell("C+", getTitleLabel(nextAttribute));
      contentPanel.addCell("*cn", getLabel(nextAttribute));
   }

   /**
    * Used when the builder reports the editor as self-labeled, so no separate title cell is added.
    */
   private void addWideRow(Undoable nextAttribute) {
      contentPanel.addCell("c*n", getLabel(nextAttribute));
   }

   /**
    * Adds the title, then the secondary component, then the main component, so one attribute takes
    * three cells.
    */
   private void addTextFieldRow(Undoable nextAttribute) {
      contentPanel.addCell("C+", getTitleLabel(nextAttribute));
      contentPanel.addCell("*cn", getSecondaryLabel(nextAttribute));
      contentPanel.addCell("*cn", getLabel(nextAttribute));
   }

   /**
    * Only the title and secondary component are shown. The main editor is still built by
    * loadAttribute, and updateValues still sets its value.
    */
   private void addSecondaryTextRow(Undoable nextAttribute) {
      contentPanel.addCell("C+", getTitleLabel(nextAttribute));
      contentPanel.addCell("*cn", getSecondaryLabel(nextAttribute));
   }

   private void addTightLabelRow(Undoable nextAttribute) {
      contentPanel.addCell("C", getTitleLabel(nextAttribute));
      contentPanel.addCell("*cn", getLabel(nextAttribute));
   }

   private void addTightRow(Undoable nextAttribute) {
      contentPanel.addCell("c", getTitleLabel(nextAttribute));
      contentPanel.addCell("c*n", getLabel(nextAttribute));
   }

   // adds the localized title of the attribute's topic, preceded by a separator
   // unless it is the first row; returns the associated topic int
   private int addAttributeTitle(Undoable nextAttribute, int tabId, boolean first) {
      // The lookup key is "inspector.<tab name>.<topic name>". An empty translation adds neither a
      // separator nor a title, but the topic is still returned, so lastTopic advances anyway.
      int topic = nextAttribute.getTop();
      String title = Localizer.lookup("inspector." + AttributeName.tabName(tabId) + "." + AttributeName.topicName(tabId, topic));
      if (!title.equals("")) {
         if (!first) {
            SeparatorLine sep = new SeparatorLine(150);
            contentPanel.addCell("Cn", sep);
         }
         TextHolder l = AppFactory.createCache(title);
         // setEditable(true) on an InspectorLabel only switches it to a bold font, which sets the
         // topic title apart from the attribute labels.
         l.setEditable(true);
         contentPanel.addCell("c*n", l);
      }
      return topic;
   }

   /**
    * Linear search that returns -1 for an unknown id. inspect and uninspect check for -1; the
    * other callers index tabPanels with the result directly.
    */
   private int indexOfTab(int tabId) {
      for (int i = 0; i < tabIds.length; i++) {
         if (tabIds[i] == tabId) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Creates the title label once per attribute from its localized name and reuses it until the
    * locale listener clears the cache.
    */
   public static ComponentLike getTitleLabel(Undoable nextAttribute) {
      ComponentLike tempLabel = (ComponentLike) titleCache.get(nextAttribute);
      if (tempLabel == null) {
         tempLabel = AppFactory.createCache(localizedName(nextAttribute));
         titleCache.put(nextAttribute, tempLabel);
      }
      return tempLabel;
   }

   public static String localizedName(Undoable nextAttribute) {
      return Localizer.lookup("inspector." + AttributeName.attributeName(nextAttribute));
   }

   /**
    * Only marks the view for a rebuild when the attribute belongs to the shown tab. The rebuild
    * itself happens at the end of inspect or uninspect.
    */
   public void onSelected(Undoable a) {
      if (a.getLeft() == tabSelector.getValue()) {
         needsRebuild = true;
      }
      if (log.isDebugEnabled()) {
         log.debug("New Attribute in Tab " + a.getLeft() + "; showing " + tabSelector.getValue());
      }
   }

   /**
    * Builds lazily. loadAttribute fills all three component caches at once, so calling getLabel
    * also prepares the secondary label and the editor.
    */
   private ComponentLike getLabel(Undoable nextAttribute) {
      if (labelCache.get(nextAttribute) == null) {
         loadAttribute(nextAttribute);
      }
      return (ComponentLike) labelCache.get(nextAttribute);
   }

   /**
    * The attribute executes itself against the shared builder. The subclass then completes the new
    * editor through fillEditor with the tab's index, and the builder's three outputs are cached.
    * The attribute's getLeft() must be one of tabIds.
    */
   private void loadAttribute(Undoable nextAttribute) {
      AttributeIndex panel = tabPanels[indexOfTab(nextAttribute.getLeft())];
      nextAttribute.execute(attributeFilter, localizedName(nextAttribute));
      fillEditor(attributeFilter.getEditor(), panel, nextAttribute);
      labelCache.put(nextAttribute, attributeFilter.getComponent());
      secondaryLabelCache.put(nextAttribute, attributeFilter.getSecondaryComponent());
      editorCache.put(nextAttribute, attributeFilter.getEditor());
   }

   private ComponentLike getSecondaryLabel(Undoable nextAttribute) {
      if (secondaryLabelCache.get(nextAttribute) == null) {
         loadAttribute(nextAttribute);
      }

      return (ComponentLike) secondaryLabelCache.get(nextAttribute);
   }


   private Binding getEditor(Undoable nextAttribute) {
      if (editorCache.get(nextAttribute) == null) {
         loadAttribute(nextAttribute);
      }

      return (Binding) editorCache.get(nextAttribute);
   }

   /**
    * Subclass hook, called from loadAttribute with the editor just built for the attribute, the
    * index of the attribute's tab and the attribute itself.
    */
   public abstract void fillEditor(Binding oldEditor, AttributeIndex panel, Undoable nextAttribute);

   public void onDeselected(Undoable a) {
      if (a.getLeft() == tabSelector.getValue()) {
         needsRebuild = true;
      }
      if (log.isDebugEnabled()) {
         log.debug("Lost Attribute " + a.getLeft() + "; curtab " + tabSelector.getValue());
      }
   }

   /**
    * A null element is ignored. Attributes whose tab id is not in tabIds are skipped. Because the
    * method calls itself for each child, every level runs its own rebuild check and updateValues;
    * a parent with two leaf children pushes values three times.
    */
   public void inspect(ScriptableElement a) {
      if (log.isDebugEnabled()) {
         log.debug("inspect " + a);
      }
      if (a == null) {
         return;
      }
      a.addListener(attributeListener);
      Vector v = a.getAttributeList();
      for (int i = 0; i < v.size(); i++) {
         Undoable nextAttribute = (Undoable) v.elementAt(i);
         int tabNumber = indexOfTab(nextAttribute.getLeft());
         if (tabNumber != -1) {
            tabPanels[tabNumber].addObject(nextAttribute, a);
         }
      }
      ScriptableElement[] children = a.getChildren();
      if (log.isDebugEnabled()) {
         log.debug("inspect children of " + a);
      }
      for (int i = 0; i < children.length; i++) {
         inspect(children[i]);
      }

      if (needsRebuild) {
         rebuildCurrentTab();
      }

      updateValues();
   }

   /**
    * Mirrors inspect: it detaches the listener and removes the element's attributes from their tab
    * indexes, recursing through children in the same order.
    */
   public void uninspect(ScriptableElement a) {
      if (a == null) {
         return;
      }
      a.removeListener(attributeListener);
      Vector v = a.getAttributeList();
      for (int i = 0; i < v.size(); i++) {
         Undoable nextAttribute = (Undoable) v.elementAt(i);
         int tabNumber = indexOfTab(nextAttribute.getLeft());
         if (tabNumber != -1) {
            tabPanels[tabNumber].removeObject(nextAttribute, a);
         }
      }
      ScriptableElement[] children = a.getChildren();
      for (int i = 0; i < children.length; i++) {
         uninspect(children[i]);
      }

      if (needsRebuild) {
         rebuildCurrentTab();
      }
      updateValues();
   }

   /**
    * Set by onSelected and onDeselected when the shown tab's attributes change; inspect and
    * uninspect check it to decide whether to rebuild.
    */
   private boolean needsRebuild;

   /**
    * Rebuilds synchronously before showing, and rebuildCurrentTab asserts the event thread, so
    * show is expected to be called on that thread. Only the frame's show call is routed through
    * runOnEventThread.
    */
   public void show() {
      Localizer.addListener(localeListener);
      rebuildCurrentTab();
      SwingUtil.runOnEventThread(new Runnable() {
         public void run() {
            tabFrame.show();
         }
      });
   }

   /**
    * Empties all four static caches, which every inspector shares, and replaces the shared
    * nothing-shown label. It then rebuilds so that titles and editors are created again from the
    * new locale's strings.
    */
   private LocaleListener localeListener = new LocaleListener() {
      public void onLocaleChanged(java.util.Locale locale) {
         AbstractInspector.getTitleCache().clear();
         AbstractInspector.getLabelCache().clear();
         AbstractInspector.getSecondaryLabelCache().clear();
         AbstractInspector.getEditorCache().clear();
         nothingShownLabel = AppFactory.createCache(Localizer.lookup("inspector.nothingshown"));
         rebuildCurrentTab();
      }
   };

   /**
    * While hidden, this inspector no longer reacts to locale changes; the next show rebuilds the
    * tab anyway.
    */
   public void hide() {
      Localizer.removeListener(localeListener);
      tabFrame.setVisible(false);
   }

   /**
    * For each attribute of the shown tab, gets its editor (building it on first use) and sets it
    * to the value held in the tab's index. Relayout and pack are queued afterwards so the window
    * fits the possibly changed content.
    */
   public void updateValues() {
      SwingUtil.assertEventThread();
      AttributeIndex xps = tabPanels[indexOfTab(tabSelector.getValue())];
      for (Iterator ti = xps.attributeIterator(); ti.hasNext();) {
         Undoable att = (Undoable) ti.next();
         Binding editor = getEditor(att);
         Object val = xps.getValue(att);
         editor.setValue(val);
         if (log.isDebugEnabled()) {
            log.debug("setting GUI of att " + att + " to " + val + " in " + editor);
         }
      }

      SwingUtil.invokeLater(new Runnable() {
         public void run() {
            tabFrame.invalidate();
            tabFrame.validate();
            tabFrame.pack();
         }
      });
   }

   /**
    * Uses the same key scheme as hasAttributeFlag and returns instead when the preference is not
    * set.
    */
   public static int getAttributeInt(Undoable a, String key, int instead) {
      return Preferences.getIntOrDefault("inspector." + AttributeName.name(a.getBottom()) + "." + key, instead);
   }

   /**
    * Moves the existing header and content panels into a new dialog. The old frame is hidden and
    * tabFrame is switched to the new dialog only inside the event-thread task, so later hide and
    * updateValues calls act on the new window.
    */
   public void showInWindow(Frame parentFrame) {
      ChatWindow cfw = AppFactory.createDialog(AppContext.getMainFrame(), "inspector");
      cfw.setTitle(Localizer.lookup("inspector." + AttributeName.tabName(tabSelector.getValue())));
      cfw.setLayoutManager(new BorderLayout());
      cfw.addComponent("North", headerPanel);
      cfw.addComponent("Center", contentPanel);
      cfw.setResizable(false);
      cfw.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            hide();
         }
      });

      SwingUtil.runOnEventThread(new Runnable() {
         public void run() {
            cfw.pack();
            cfw.setVisible(true);
            tabFrame.setVisible(false);
            tabFrame = cfw;
         }
      });
   }

   // builds the tab buttons, six per line
   private void createTabBar() {
      // Each tab gets a button bound to tabSelector with that tab's id, so pressing it sets
      // tabSelector and triggers the queued rebuild. "cn" on every index with i % 6 == 5 closes a
      // line; with 8 tabs, buttons 0 to 5 form the first line and 6 and 7 the second.
      headerPanel = AppFactory.getCurrent();
      headerPanel.setLayout(new EasyLayout(0));
      for (int i = 0; i < tabPanels.length; i++) {
         ComponentLike b1 = AppFactory.createBinding(tabSelector, tabIds[i]);

         if (i % 6 == 5) {
            headerPanel.addCell("cn", b1);
         } else {
            headerPanel.addCell("c", b1);
         }
      }

   }

   /**
    * Created once when the class loads and shared by all inspectors; the locale listener replaces
    * it with a newly localized label.
    */
   public static TextHolder nothingShownLabel = AppFactory.createCache(Localizer.lookup("inspector.nothingshown"));

   /**
    * These getters return the live maps rather than copies; the locale listener clears the caches
    * through them.
    */
   public static HashMap getTitleCache() {
      return titleCache;
   }

   public static HashMap getLabelCache() {
      return labelCache;
   }

   public static HashMap getSecondaryLabelCache() {
      return secondaryLabelCache;
   }

   public static HashMap getEditorCache() {
      return editorCache;
   }
}
