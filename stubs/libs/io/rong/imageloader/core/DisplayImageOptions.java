// Stand-in for the RongCloud SDK's bundled image loader options: the app only names the type.
package io.rong.imageloader.core;

public class DisplayImageOptions {
}
