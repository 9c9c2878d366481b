// Part of the stand-in for the host that loads the plug-in: the start class. It does the host's part of loading the
// bundle: starts the OSGi framework, runs the plug-in's Activator, binds the pallet services and opens the window.
package standin;

import com.ur.injection.ServicesBinder;
import com.ur.polyscope.pallet.impl.Activator;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;

import javax.swing.SwingUtilities;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Host host = startHost();
        SwingUtilities.invokeLater(() -> new HostWindow(host).setVisible(true));
    }

    /** Starts the framework and the plug-in, and returns the host with every node service the plug-in registered. */
    public static Host startHost() throws BundleException, IOException, InvalidSyntaxException {
        Map<String, Object> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Felix framework = new Felix(config);
        framework.start();
        BundleContext context = framework.getBundleContext();

        Host host = new Host();
        Map<Class<?>, Object> services = StandinPalletServices.create(host);
        // Felix delivers the registration synchronously, so the binder has its services before any node service exists.
        context.addServiceListener(event -> {
            if (event.getType() == ServiceEvent.REGISTERED) {
                ((ServicesBinder) context.getService(event.getServiceReference())).bind(services);
            }
        }, "(" + Constants.OBJECTCLASS + "=" + ServicesBinder.class.getName() + ")");
        new Activator().start(context);

        List<SwingProgramNodeService<?, ?>> nodeServices = new ArrayList<>();
        for (ServiceReference<SwingProgramNodeService> reference : context.getServiceReferences(SwingProgramNodeService.class, null)) {
            nodeServices.add(context.getService(reference));
        }
        host.addNodeServices(nodeServices);
        return host;
    }
}
