/*
 * Inherits all behaviour from the AndroidX FileProvider, adding nothing of its own.
 */
package com.example.ekong;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
