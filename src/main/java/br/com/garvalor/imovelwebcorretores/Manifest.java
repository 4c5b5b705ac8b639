/*
 * Holds the name of the cloud-to-device messaging permission as a string constant.
 */
package br.com.garvalor.imovelwebcorretores;

public final class Manifest {

    public Manifest() {
    }

    public static final class permission {

        public static final String C2D_MESSAGE = "br.com.elriren.imovelwebcorretores.permission.C2D_MESSAGE";
    }
}
