package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Hashtable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.apache.log4j.Logger;

/**
 * Connect Dialog for use with Apple's Rendezvous protocol.
 * <p>
 * Note: This class uses JmDNS: an open source Java implementation of Rendezvous
 * </p>
 */
public class RendezvousConnectDialog  implements ServiceListener, ItemListener {
  private static final Logger log =  Logger.getLogger("de.telnetec.toolkit.ConnectDialog");

  public Hashtable services = new Hashtable(10);
  public ItemSelector servicesList;
  public TextWidget addressField;
  public ChatWindow dialog;

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String address = null;

  public RendezvousConnectDialog(Frame owner, String defaultAddress) {
    dialog = AppFactory.createDialog(owner,"rendezvousConnect");
    
    dialog.setLayoutManager(new EasyLayout());
    servicesList = AppFactory.createSelector(5,false);

    servicesList.addItemListener(this);

    TextHolder foundLabel = AppFactory.createCache("Rendezvous constructions found:");

    addressField = AppFactory.createTextField(40);
    addressField.setText(defaultAddress);

    Button2 okButton = AppFactory.createByName("OK");
    Button2 cancelButton = AppFactory.createByName("Cancel");

    dialog.addPanel("c*n", foundLabel);
    dialog.addPanel("c*n", servicesList);
    dialog.addPanel("c+", AppFactory.createCache("Connect to:"));
    dialog.addPanel("cn", addressField);
    dialog.addPanel("+c*", cancelButton);
    dialog.addPanel("c+n", okButton);

    ActionListener buttonListener = new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        // Any source other than cancel takes the field text; cancel leaves address null.
        if(ae.getSource() != cancelButton)
          setAddress(addressField.getText());
        else
          setAddress(null);
        dialog.dispose();
      }

    };

    cancelButton.addActionListener(buttonListener);
    okButton.addActionListener(buttonListener);
  }

  public void startDiscovery() {
    JmDNS jmdns = null;
    try {
      // Create a JmDNS instance
      jmdns = new JmDNS();

      // Add a service listener
      jmdns.addServiceListener("_cindycollab._tcp.local.", this);
    } catch (IOException e) {
      log.warn("rendezvous problem", e);
    }
    
    dialog.setModal(true);
    dialog.pack();
    // The dialog is modal, so this call blocks until a button disposes it.
    dialog.show();
    if (jmdns != null)
      jmdns.close();
  }

  public void itemStateChanged(ItemEvent ie) {
    // Items without a stored ServiceInfo leave the address field unchanged.
    ServiceInfo si = (ServiceInfo)services.get(ie.getItem());
    if(si != null){
      // Fills the field as host:port.
      addressField.setText(si.getHostAddress() + ":" + si.getPort());
    }
  }

  public void serviceAdded(ServiceEvent event) {
    // The address and port of a construction found are asked for; serviceResolved brings them.
    event.getDNS().requestServiceInfo(event.getType(), event.getName());
  }

  public void serviceRemoved(ServiceEvent event) {
    // The entry stays in the list; choosing it no longer fills in an address.
    services.remove(event.getName());
  }

  public void serviceResolved(ServiceEvent event) {
    ServiceInfo si = event.getInfo();
    final String name = event.getName();
    if (si == null || services.containsKey(name))
      return;
    services.put(name, si);
    // The list is a widget: it is changed on the event thread.
    SwingUtil.invokeLater(new Runnable() {
      public void run() {
        servicesList.add(name);
      }
    });
  }

}
