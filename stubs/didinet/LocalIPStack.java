package didinet;

/**
 * Stand-in for the network library's IP stack kinds (didinet; not served).
 */
public enum LocalIPStack {
    None, IPv4, IPv6, Dual
}
