package cern.accsoft.commons.util;

import java.io.File;

/**
 * Where the product repository lies: the folder named by the system property
 * cern.accsoft.commons.util.RepositoryDir.root, or the working directory where it is unset.
 */
class RepositoryDir {

  /**
   * Read on every call, so setting the property before a search is enough to move the repository.
   */
  static final String ROOT_PROPERTY = "cern.accsoft.commons.util.RepositoryDir.root";



  /**
   * @return the folder that each product's directory attribute is relative to
   */
  static File getRepositoryRootDir() {
    // Unset gives ".", the working directory of the JVM.
    return new File(System.getProperty(ROOT_PROPERTY, "."));
  }



  /**
   * @return the repository index, repository.xml in the root folder
   */
  static File getRepositoryFile() {
    return new File(getRepositoryRootDir(), "repository.xml");
  }

}
