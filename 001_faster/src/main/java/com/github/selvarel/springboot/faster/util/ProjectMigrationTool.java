/*
 * Copies a source project tree into a target folder, renaming Maven module folders and Java
 * package directories and rewriting the package name, group id and artifact id inside text files.
 * migration() checks the source and prepares the target, then the recursive migration(List,
 * String) maps each directory to its new folder and recurses into it. Each file is either skipped,
 * copied byte for byte, or rewritten by copyFile. The package-name setters also split the names
 * into level lists that the folder mapping and the path replacement read, so every source and
 * target value must be set before migration runs.
 */
package com.github.selvarel.springboot.faster.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectMigrationTool {
	private static Logger logger = LoggerFactory.getLogger(ProjectMigrationTool.class);
	private String sourceFolder;
	private String sourceGroupId;
	private String sourceArtifactId;
	private String sourcePackageName;
	private List<String> sourcePackageLevels;
	private String targetFolder;
	private String targetGroupId;
	private String targetArtifactId;
	private String targetPackageName;
	private List<String> targetPackageLevels;
	/**
	 * A file is skipped when its name ends with one of these, so "proguard.cfg" matches as a whole
	 * file name.
	 */
	private List<String> excludeExtensions = new ArrayList<>(Arrays.asList(".class",".project",".classpath","proguard.cfg"));
	/**
	 * Files ending with these are copied unchanged, with no text replacement.
	 */
	private List<String> noCheckExtensions = new ArrayList<>(Arrays.asList(".zip",".rar",".gz",".js",".css",".jar",".keystore",
			".png",".jpg",".jpeg",".gif",".bmp",".ico",".ttf",".otf",".woff",".woff2",".eot",".pdf",".doc",".docx",".xls",".xlsx"));
	/**
	 * Compared with the exact directory name at any depth, so every "target" folder in the tree is
	 * skipped.
	 */
	private List<String> excludeFolders = new ArrayList<>(Arrays.asList("target",".svn",".git",".settings",".idea"));

	public ProjectMigrationTool() {
		
	}
	/**
	 * Sets only the two folders; the group ids, artifact ids and package names still have to go
	 * through their setters.
	 */
	public ProjectMigrationTool(String sourceFolder, String targetFolder) {
		this();
		this.setSourceFolder(sourceFolder);
		this.setTargetFolder(targetFolder);
	}
	
	public void migration() throws IOException {
		File source = new File(this.sourceFolder);
		if(!source.isDirectory()) {
			throw new RuntimeException("源代码目录不存在");
		}
		File target = new File(this.targetFolder);
		// File.delete only removes an empty directory, so an existing target keeps its old files,
		// and copies replace them file by file; a removed empty target is made again.
		if(target.exists()) {
			target.delete();
		}
		target.mkdirs();
		// Top-level entries are copied straight into the target folder; the order follows
		// listFiles, which the code does not sort.
		migration(Arrays.asList(source.listFiles()),targetFolder);
	}
	
	/**
	 * target is the folder that receives the copies of files, and the walk recurses with the
	 * mapped folder of each subdirectory.
	 */
	public void migration(List<File> files,String target) throws IOException {
		for(File file:files) {
			if(file.isDirectory()) {
				if(excludeFolders.contains(file.getName())) {
					continue;
				}
				String newTargetFolder = target+File.separator+file.getName();
				// A module folder is one whose name starts with the source artifact id plus "-"
				// and that holds a pom.xml. With source "demo" and target "shop", "demo-web" gives
				// moduleName "-web" and becomes "shop-web".
				if(file.getName().startsWith(sourceArtifactId+"-")&&file.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return "pom.xml".equals(name);
					}
				}).length>0) {
					String moduleName = file.getName().substring(sourceArtifactId.length());
					newTargetFolder = target+File.separator+this.getTargetArtifactId()+moduleName;
				}else if(file.getParent().indexOf("src")>-1&&(file.getParent().indexOf("main")>-1||file.getParent().indexOf("test")>-1)&&file.getParent().indexOf("java")>-1) {
					for(int i=0;i<this.getSourcePackageLevels().size();i++) {
						if(file.getName().equals(this.getSourcePackageLevels().get(i))) {
							if(this.getTargetPackageLevels().size()>i) {
								newTargetFolder = target+File.separator+this.getTargetPackageLevels().get(i);
							}else{
								newTargetFolder = target;
							}
						}
					}
					// On reaching the last source level, any extra target levels are appended.
					// With com.a to org.x.y, "a" maps to "x" and then "y" is added, giving
					// .../org/x/y.
					if(file.getName().equals(this.getSourcePackageLevels().get(this.getSourcePackageLevels().size()-1))) {
						if(this.getTargetPackageLevels().size()>this.getSourcePackageLevels().size()) {
							for(int j=this.getSourcePackageLevels().size();j<this.getTargetPackageLevels().size();j++) {
								newTargetFolder += (File.separator+this.getTargetPackageLevels().get(j));
							}
						}
					}
				}
				File newTarget = new File(newTargetFolder);
				// An existing folder is reused, so migrating again into the same target merges
				// with what is there.
				if(!newTarget.exists()) {
					newTarget.mkdirs();
				}
				logger.info("==》目录"+file.getPath()+"==>"+newTargetFolder);
				migration(Arrays.asList(file.listFiles()),newTargetFolder);
			}else {
				// Exclusion is checked first, so a name matching both lists is still skipped.
				if(excludeExtensions.stream().anyMatch(extension->file.getName().endsWith(extension))) {
					continue;
				}
				String newTargetFolder = target+File.separator+file.getName();
				if(noCheckExtensions.stream().anyMatch(extension->file.getName().endsWith(extension))) {
					copyFileDirect(file,newTargetFolder);
				}else {
					copyFile(file,newTargetFolder);
				}
			}
		}
		
	}
	
	private void copyFileDirect(File file, String targetFile) throws IOException {
		// REPLACE_EXISTING overwrites a file already in the target instead of failing.
		Files.copy(file.toPath(), new File(targetFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
		logger.info("直接复制文件"+file.getAbsolutePath()+"==>"+targetFile);
	}
	
	/**
	 * Reads the whole file as UTF-8, replaces names, then writes it back as UTF-8.
	 * Errors are printed and swallowed, so a failed file never stops the walk.
	 */
	private void copyFile(File file, String targetFile) {
		logger.info("复制文件"+file.getAbsolutePath()+"==>"+targetFile);
		try {
			Long filelength = file.length();
			byte[] filecontent = new byte[filelength.intValue()];
			FileInputStream in;
			try {
				in = new FileInputStream(file);
				in.read(filecontent);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				String content = new String(filecontent, "UTF-8");
				// Every rewritten file gets the dotted package name replaced, for example "com.a"
				// to "org.x".
				content = content.replace(this.getSourcePackageName(), this.getTargetPackageName());
				// Only files whose names end with these suffixes also get the group id, the
				// artifact id and the slash-joined package path replaced, for example "com/a" to
				// "org/x".
				List<String> replaceFiles = Arrays.asList("pom.xml",".md",".txt","application.yml");
				if(replaceFiles.stream().anyMatch(extension->file.getName().endsWith(extension))) {
					content = content.replace(this.getSourceGroupId(), this.getTargetGroupId());
					content = content.replace(this.getSourceArtifactId(), this.getTargetArtifactId());
					content = content.replace(String.join("/", this.getSourcePackageLevels()), String.join("/", this.getTargetPackageLevels()));
				}
				File outputFile = new File(targetFile);
				// Writing creates or truncates the target file.
				BufferedWriter out = new BufferedWriter(new FileWriter(outputFile, StandardCharsets.UTF_8));
				out.write(content);
				out.flush(); // 把缓存区内容压入文件
				out.close();
			} catch (UnsupportedEncodingException e) {
				logger.error("The OS does not support UTF-8");
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getSourceFolder() {
		return sourceFolder;
	}
	public void setSourceFolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}
	public String getSourceGroupId() {
		return sourceGroupId;
	}
	public void setSourceGroupId(String sourceGroupId) {
		this.sourceGroupId = sourceGroupId;
	}
	public String getSourceArtifactId() {
		return sourceArtifactId;
	}
	public void setSourceArtifactId(String sourceArtifactId) {
		this.sourceArtifactId = sourceArtifactId;
	}
	
	
	public String getTargetFolder() {
		return targetFolder;
	}
	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}
	public String getTargetGroupId() {
		return targetGroupId;
	}
	public void setTargetGroupId(String targetGroupId) {
		this.targetGroupId = targetGroupId;
	}
	public String getTargetArtifactId() {
		return targetArtifactId;
	}
	public void setTargetArtifactId(String targetArtifactId) {
		this.targetArtifactId = targetArtifactId;
	}
	public String getTargetPackageName() {
		return targetPackageName;
	}
	public void setTargetPackageName(String targetPackageName) {
		this.targetPackageName = targetPackageName;
        // Splits on a literal dot, so "org.x.y" gives the levels [org, x, y].
        String[] pkg = targetPackageName.split("\\.");
        this.targetPackageLevels = Arrays.asList(pkg);
	}
	public String getSourcePackageName() {
		return sourcePackageName;
	}
	/**
	 * Source levels are set only here, which is why the package name has to be set before
	 * migration.
	 */
	public void setSourcePackageName(String sourcePackageName) {
		this.sourcePackageName = sourcePackageName;
		String[] pkg = sourcePackageName.split("\\.");
        this.sourcePackageLevels = Arrays.asList(pkg);
	}

	public List<String> getTargetPackageLevels() {
		return targetPackageLevels;
	}
	public List<String> getSourcePackageLevels() {
		return sourcePackageLevels;
	}
	
}
