/*
 * Runs Apache FtpServer (a real FTP server, not a stand-in) for the reporter's uploads: on
 * 127.0.0.1 and the default FTP port 21, where FTPHelper connects to the host that /newPublication
 * names. Its accounts are those of "reporter" > "ftp" in the station's data, each with its home
 * under target/ftp/<login>/ holding the account's upload directory. Started once per JVM.
 */
package be.syderel.notele.stubs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONObject;

public final class FtpHost {
    /** Set once the server runs in this JVM (test classes may run in other Robolectric sandboxes). */
    private static final String RUNNING = "notele.ftp.home";
    private static final File HOME = new File("target/ftp");

    private FtpHost() {
    }

    /** Starts the server with the station's FTP accounts, unless it already runs. */
    public static synchronized void start(StationServer station) throws Exception {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        if (HOME.exists()) {
            try (Stream<Path> old = Files.walk(HOME.toPath())) {
                old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        JSONObject accounts = station.data.getJSONObject("reporter").getJSONObject("ftp");
        for (Iterator<String> names = accounts.keys(); names.hasNext(); ) {
            JSONObject account = accounts.getJSONObject(names.next());
            File home = home(account.getString("login"));
            new File(home, account.getString("directory")).mkdirs();
            BaseUser user = new BaseUser();
            user.setName(account.getString("login"));
            user.setPassword(account.getString("password"));
            user.setHomeDirectory(home.getAbsolutePath());
            user.setAuthorities(List.of(new WritePermission()));
            users.save(user);
        }
        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        server.addListener("default", listener.createListener());
        server.setUserManager(users);
        server.createServer().start();
        System.setProperty(RUNNING, HOME.getAbsolutePath());
    }

    /** The home directory of an account: what its client sees as "/". */
    public static File home(String login) {
        return new File(HOME, login);
    }
}
