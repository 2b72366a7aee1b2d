#!/bin/sh
# Stand-in for macOS's /Volumes, the folder of mounted disks that the file chooser (VelvaZa,
# LeftPanel, Directory) lists under Devices and starts in. Where /Volumes is missing, as on Linux,
# it creates it with one entry, "Macintosh HD", a link to /, as macOS has. Run it as root.
set -e
if [ ! -d /Volumes ]; then
	mkdir /Volumes
	ln -s / "/Volumes/Macintosh HD"
fi
