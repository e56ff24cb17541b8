/*
 * Builds an Active Directory query service from the LDAP_* environment variables, looks up the
 * user named by the first argument and prints their name, login and primary group, or a "no user"
 * line when the lookup gives null. It then prints the name of each group the service returns.
 */
import com.hp.udlast.user.LdapConnectConfig;
import com.hp.udlast.user.NetworkUser;
import com.hp.udlast.user.ProviderType;
import com.hp.udlast.user.QueryProvider;
import com.hp.udlast.user.UserGroup;
import com.hp.udlast.user.UserQueryService;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.PortNumber;

/**
 * Prints the details of the user named on the command line and the names of all groups, from
 * the Active Directory DC that scripts/with-servers started.
 */
public class DirectoryExample {

    public static void main(String[] args) throws Exception {
        // Every setting is read from the environment; an absent LDAP_PORT makes Integer.parseInt
        // throw NumberFormatException before any connection is tried.
        UserQueryService service = QueryProvider.getQueryService(ProviderType.AD, new LdapConnectConfig.Builder()
                .serverAddress(IpAddress.valueOf(System.getenv("LDAP_ADDRESS")))
                .port(PortNumber.valueOf(Integer.parseInt(System.getenv("LDAP_PORT"))))
                .domain(System.getenv("LDAP_DOMAIN"))
                .user(System.getenv("LDAP_USER"))
                .password(System.getenv("LDAP_PASSWORD")).build());

        // With no command-line argument, args[0] throws ArrayIndexOutOfBoundsException here.
        NetworkUser user = service.getUserDetails(args[0]);
        if (user == null) {
            System.out.println("no user " + args[0]);
        } else {
            System.out.println("user " + user.userName() + ", login " + user.userLoginName()
                    + ", primary group " + user.primaryGroup().groupName() + " (" + user.primaryGroup().groupId() + ")");
        }
        for (UserGroup group : service.getGroups()) {
            System.out.println("group " + group.groupName());
        }
    }
}
