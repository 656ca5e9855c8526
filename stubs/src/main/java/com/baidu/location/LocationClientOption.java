// Stand-in for the Baidu location SDK (com.baidu.location, not served here): client options (none are read).
package com.baidu.location;

public class LocationClientOption {
}
