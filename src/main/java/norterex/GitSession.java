package norterex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the git program in a repository's directory.
 */
public class GitSession {

    private final File directory;

    public GitSession(File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }

    public String run(String... args) throws GitException {
        return new String(runBinary(null, args), StandardCharsets.UTF_8);
    }

    /**
     * Hands input (may be null) to git's standard input and returns its standard output. A non-zero
     * exit throws GitException with what git wrote.
     */
    public byte[] runBinary(byte[] input, String... args) throws GitException {
        List command = new ArrayList();
        command.add("git");
        command.addAll(List.of(args));
        File errors = null;
        try {
            errors = File.createTempFile("git", ".err");
            ProcessBuilder builder = new ProcessBuilder(command).directory(directory).redirectError(errors);
            builder.environment().put("GIT_TERMINAL_PROMPT", "0");
            Process process = builder.start();
            try (OutputStream stdin = process.getOutputStream()) {
                if (input != null) {
                    stdin.write(input);
                }
            }
            byte[] output = process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                String message = (Files.readString(errors.toPath()) + new String(output, StandardCharsets.UTF_8)).trim();
                throw new GitException(message.isEmpty() ? "git " + String.join(" ", args) + " failed" : message);
            }
            return output;
        } catch (IOException e) {
            throw new GitException(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new GitException("Interrupted: git " + String.join(" ", args));
        } finally {
            if (errors != null) {
                errors.delete();
            }
        }
    }

    /**
     * The repository's effective git configuration; of a multi-valued key the last value.
     */
    public Map readConfig() throws GitException {
        Map config = new LinkedHashMap();
        for (String entry : run("config", "--list", "-z").split("\0")) {
            int newline = entry.indexOf('\n');
            if (newline > 0) {
                config.put(entry.substring(0, newline), entry.substring(newline + 1));
            } else if (!entry.isEmpty()) {
                config.put(entry, "true");
            }
        }
        return config;
    }

    /**
     * Nothing stays open between two git runs, so there is nothing to release.
     */
    public void close() {
    }
}
