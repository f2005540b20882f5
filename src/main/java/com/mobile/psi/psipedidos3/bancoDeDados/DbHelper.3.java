package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import java.io.File;

public class DbHelper extends SQLiteOpenHelper {

    public void formataImagens(Context ctx) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        // The cursor selects only img_controle and img_sequencia from table imagem; the first
        // array is the table list, not a column list.
        Cursor resultado = selectCMPPSi(new String[]{"imagem"}, new String[]{"img_controle", "img_sequencia"}, "img_controle>=?", new String[]{"0"}, null);
        //LIMPA A TABELA E ARQUIVOS NO ANDROID
        try {
            if (resultado.getCount() > 0) {
                while (resultado.moveToNext()) {
                    //CONTROLE DO PRODUTO
                    String IMG_CONTROLE = resultado.getString(resultado.getColumnIndex("img_controle"));
                    String IMG_SEQUENCIA = resultado.getString(resultado.getColumnIndex("img_sequencia"));
                    //SELECIONA O CAMINHO DA IMAGE DO PRODUTO
                    String imagemCaminho = bf.caminhoImagemPSi(ctx, IMG_CONTROLE, "img_controle=? AND img_sequencia= " + DatabaseUtils.sqlEscapeString(IMG_SEQUENCIA) + " ");
                    // An empty path means no file is known, but the database row is still deleted
                    // below.
                    if (!imagemCaminho.equals("")) {
                        //VERIFICA SE A IMAGEM REALMENTE EXISTE FISICAMENTE
                        File arquivoSalvo = new File(imagemCaminho);
                        // A failed delete is only logged and the loop goes on, so a leftover file
                        // does not stop the table from being cleared.
                        if (arquivoSalvo.exists()) {
                            //TENTA APAGAR FISICAMENTE
                            if (arquivoSalvo.delete()) {
                                Log.e("DELETE", imagemCaminho + " foi  deletado com sucesso");
                            } else {
                                Log.e("DELETE", imagemCaminho + " N\u00c2O FOI DELETADO ");
                            }
                        }
                    }
                    //DELETA NO BANCO DE DADOS
                    deleteCondicaoPSi("imagem", "img_controle=? AND img_sequencia=? ", new String[]{IMG_CONTROLE, IMG_SEQUENCIA});
                }
            }
        } finally {
            //LIMPA A TABELA DE IMAGENS
            limpaTabela("imagem");
            resultado.close();
        }
    }//FIM DE FORMATA IMAGES

    public void limpaTabela(String tabela) {
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        // Null where and args delete every row. A delete is a write, and here it goes through
        // getReadableDatabase. That works because SQLiteOpenHelper normally returns the same
        // writable connection unless opening for write fails.
        bancoDeDados.delete(tabela, null, null);
    }

    public void insertPSi(String tabela, String[] campos, String[] dados) {
        SQLiteDatabase bancoDeDados = getWritableDatabase();
        ContentValues contentValues = contentValuesSimples(campos, dados);
        //INSERE O BACK NO BANCO DE DADOS
        bancoDeDados.insert(tabela, null, contentValues);
    }


    public void updatePSi(String tabela, String[] campos, String[] dados, String[] condicao) {
        SQLiteDatabase bancoDeDados = getWritableDatabase();
        ContentValues contentValues = contentValuesSimples(campos, dados);
        //ATUALIZA O BACK
        bancoDeDados.update(tabela, contentValues, montaCondicoesPSi(condicao), null);
    }



    /*************************************************************************************************
     * FUNCOES RAW DE SELECT PADRAO                                                                  *
     *************************************************************************************************/

    public Cursor selectRAWPSi(String select) {
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        // The SQL runs as given with no bound args, so callers must escape any values they put
        // into it.
        return bancoDeDados.rawQuery(select, null);
    }



    /*************************************************************************************************
     * FUNCOES SELECT PADRAO                                                                         *
     *************************************************************************************************/
    //FC TABELA PACOTE CAMPO RETORNO
    public Cursor selectCMPPSi(String tabelas[], String camposRetorno[], String condicoes, String condicoesBack[], String orderBy[]) {
        //SELECIONA O DATABASE
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        // Table names are joined with commas, which SQLite treats as a cross join. The condicoes
        // filter has to supply the join condition. A single table is used as is.
        StringBuilder tabelaSELECT = new StringBuilder();
        for (int i = 0; i < tabelas.length; i++) {
            if (i == 0) {//PRIMEIRA TABELA
                tabelaSELECT = new StringBuilder(tabelas[i]);
            } else {
                tabelaSELECT.append(",").append(tabelas[i]);
            }
        }
        // condicoes uses ? placeholders bound from condicoesBack. orderBy goes through
        // montaCondicoesPSi, so null means no ordering.
        return bancoDeDados.query(tabelaSELECT.toString(), camposRetorno, condicoes, condicoesBack, null, null, montaCondicoesPSi(orderBy));
    }

    /*************************************************************************************************
     * FUNCOES SELECT PADRAO                                                                         *
     *************************************************************************************************/
    //FC COM GROUPBY E HAVING
    public Cursor selectAvancadoPSi(String tabelas[], String camposRetorno[], String condicoes, String condicoesBack[], String GroupBy, String having, String[] orderBy) {
        //SELECIONA O DATABASE
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        StringBuilder tabelaSELECT = new StringBuilder();
        for (int i = 0; i < tabelas.length; i++) {
            if (i == 0) {//PRIMEIRA TABELA
                tabelaSELECT = new StringBuilder(tabelas[i]);
            } else {
                tabelaSELECT.append(",").append(tabelas[i]);
            }
        }
        // Same as selectCMPPSi, plus GroupBy and having passed straight to SQLiteDatabase.query.
        Cursor teste = bancoDeDados.query(tabelaSELECT.toString(), camposRetorno, condicoes, condicoesBack, GroupBy, having, montaCondicoesPSi(orderBy));
        return teste;
    }

    //DELETE PEDIDOS AQUI
    public void deletePSi(String tabela, String[] condicao) {
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        // The condition strings are joined with AND and run with no bound args, so any values must
        // already be inside the strings.
        bancoDeDados.delete(tabela, montaCondicoesPSi(condicao), null);
    }

    //DELETE COM VALORES VINCULADOS
    private void deleteCondicaoPSi(String tabela, String condicao, String[] argumentos) {
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        bancoDeDados.delete(tabela, condicao, argumentos);
    }

    //UPDATE COM VALORES VINCULADOS
    private void updateCondicaoPSi(String tabela, String[] campos, String[] dados, String condicao, String[] argumentos) {
        SQLiteDatabase bancoDeDados = getWritableDatabase();
        ContentValues contentValues = contentValuesSimples(campos, dados);
        bancoDeDados.update(tabela, contentValues, condicao, argumentos);
    }

    //MONTA CONDICOES COMUNS WHERE OU ORDERBY
    private String montaCondicoesPSi(String[] condicoes) {
        //IDENTIFICA SE E UM OU MAIS CONDICOES
        StringBuilder condicaoAtualizada = new StringBuilder();
        // A null array gives an empty string, which query, update and delete treat as no WHERE or
        // no ORDER BY. An empty non-null array reaches condicoes[0] and throws
        // ArrayIndexOutOfBoundsException.
        if (condicoes != null) {
            // Several entries are joined with " AND ", e.g. {"a=1","b=2"} becomes "a=1 AND b=2".
            // The same joiner serves orderBy, so several sort terms would also be joined with AND
            // rather than commas; pass one ORDER BY string holding the whole list.
            if (condicoes.length > 1) {
                for (int i = 0; i < condicoes.length; i++) {
                    if (i == 0) {//PRIMEIRA CONDICAO
                        condicaoAtualizada = new StringBuilder(condicoes[i]);
                    } else {
                        condicaoAtualizada.append(" AND ").append(condicoes[i]);
                    }
                }
            } else {
                condicaoAtualizada = new StringBuilder(condicoes[0]);
            }
        }
        return condicaoAtualizada.toString();
    }

    //RETORNA A QUANTIDADE DE ITENS EM UMA TABELA
    public int countWhereTabela(String tabela, String where) {
        int counta = 0;
        // An empty where returns 0 without querying, so this can never count a whole table;
        // numeroItensTabela does that.
        if (!where.equals("")) {
            SQLiteDatabase bancoDeDados = getReadableDatabase();

            // The where argument is appended verbatim, so it must carry its own WHERE keyword; for
            // example tabela "cadastro" and where "WHERE x=1" build " select count(*) from
            // cadastro WHERE x=1".
            Cursor mCount = bancoDeDados.rawQuery(" select count(*) from " + tabela + " " + where, null);
            mCount.moveToFirst();
            counta = mCount.getInt(0);
            mCount.close();
        }
        return counta;
    }

    //RETORNA A QUANTIDADE DE ITENS EM UMA TABELA
    public int numeroItensTabela(String tabela) {
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(bancoDeDados, tabela);
        // queryNumEntries returns a long, and the cast truncates counts above Integer.MAX_VALUE.
        return (int) count;
    }

    //RETORNA O CONTENT VALUE PADRAO
    private ContentValues contentValuesSimples(String[] campos, String[] dados) {
        ContentValues contentValues = new ContentValues();
        //VERIFICA SE A QUANTIDADE DOS CAMPOS CORRESPONDE A DOS DADOS
        if (campos.length == dados.length) {
            for (int i = 0; i < campos.length; i++) {
                contentValues.put(campos[i], dados[i]);
            }
        } else {
            //MOSTRA OS CAMPOS DE ERROR
            contentValues.put("ERRRO", "ERRRO contentvalues");
        }
        return contentValues;
    }

    /*************************************************************************************************
     * INICIA AS FUNCOES GERAIS DO BACK GROUND                                                       *
     *************************************************************************************************/


    // CONEXA PADRAO PARA CARREGAR O BACK
    public String getConexaoPadrao(Context ctx) {
        return "jdbc:mysql://" + ctx.getString(R.string.conexaoIpServidor) + ":" + ctx.getString(R.string.conexaoPorta) + "/" + ctx.getString(R.string.conexaoDatabaseDefault) + "?zeroDateTimeBehavior=convertToNull";
    }

    // FUNCAO PARA MONTAR A CONEXAO DO BANCO
    public String getConexao() {
        return "jdbc:mysql://" + servidorDados("CONEXAO_01", "bd_ip_servidor") + ":" + servidorDados("CONEXAO_01", "bd_porta") + "/" + servidorDados("CONEXAO_01", "bd_id_database") + "?zeroDateTimeBehavior=convertToNull";
    }

    // FUNCAO PARA SELECIONAR O USUARIO
    public String getUsuario() {
        return servidorDados("CONEXAO_01", "bd_usuario");
    }

    // FUNCAO PARA SELECIONAR A SENHA
    public String getSenha() {
        return servidorDados("CONEXAO_01", "bd_senha");
    }

    // FUNCAO PARA SELECIONAR O COLABORADOR
    public String getColaborador() {
        return servidorDados("CONEXAO_01", "bd_aut_cd_colaborador");
    }

    // FUNCAO PARA SELECIONAR O CODIGO NO BANCO
    public String getCodigoDabatase() {
        return servidorDados("CONEXAO_01", "bd_aut_codigo");
    }

    // FUNCAO PARA NOME DO DATABASE
    public String getNomeDatabase() {
        return servidorDados("CONEXAO_01", "bd_id_database");
    }

    // FUNCAO PARA SELECIONAR O NUMERO DE DECIMAIS
    public String getDecimaisQuantidade() {
        return servidorDados("CONEXAO_01", "bd_id_decimais_qtd");
    }

    // FUNCAO PARA SELECIONAR O NUMERO DE DECIMAIS DE PRODUTOS
    public String getDecimaisUnitario() {
        return servidorDados("CONEXAO_01", "bd_id_decimais_unt");
    }

    // FUNCAO PARA SELECIONAR O MINIMO
    public String getIdPedidoMinimo() {
        return servidorDados("CONEXAO_01", "bd_id_pedido_minimo");
    }

    // FUNCAO PARA SELECIONAR O EMAIL
    public String getEmail() {
        return servidorDados("CONEXAO_01", "bd_aut_email");
    }

    // FUNCAO PARA SELECIONAR O NUMERO UNICO
    public String getNumeroUnico() {
        return servidorDados("CONEXAO_01", "bd_numero_unico");
    }

    // FUNCAO PARA PEGAR A DATA DA ULTIMA SINCRONIZACAO
    private String getUltimaDataSincronizacao() {
        return servidorDados("CONEXAO_01", "bd_id_ultima_atualizacao");
    }

    // FUNCAO PARA SELECIONAR O TIPO E USUARIO
    public String getTipo() {
        String retorno = servidorDados("CONEXAO_01", "bd_tipo");
        // A missing row or a null value defaults to "0", unlike the other getters, which return
        // "".
        if (retorno.equals("")) retorno = "0";
        return retorno;
    }

    // SELECIONA O CODIGO DA EMPRESA
    public String getControleEmpresa() {
        return servidorDados("CONEXAO_01", "bd_id_cd_empresa");
    }

    // SELECIONA O NOME DA EMPRESA
    public String getNomeEmpresa() {
        return servidorDados("CONEXAO_01", "bd_id_empresa");
    }

    // CONEXA PARA O BANCO DE DADOS INTERNO
    public String getConexaoInterna() {
        // No database name goes in the path, and connect and socket timeouts of 5 and 10 seconds
        // are added.
        return "jdbc:mysql://" + servidorDados("CONEXAO_INTERNA_00", "bd_ip_servidor") + ":" + servidorDados("CONEXAO_INTERNA_00", "bd_porta") + "?zeroDateTimeBehavior=convertToNull&connectTimeout=5000&socketTimeout=10000";
    }

    // USUARIO PARA O box server
    public String getUsuarioInterno() {
        return servidorDados("CONEXAO_INTERNA_00", "bd_usuario");
    }

    // SENHA PARA O box server
    public String getSenhaInterno() {
        return servidorDados("CONEXAO_INTERNA_00", "bd_senha");
    }

    // CODIGO DO COLABORADOR BANCO INTERNO
    public String getColaboradorInterno() {
        return servidorDados("CONEXAO_INTERNA_00", "bd_aut_cd_colaborador");
    }

    // EMAIL USUARIO COLABORADOR
    public String getUsuarioColaboradorInterno() {
        return servidorDados("CONEXAO_INTERNA_00", "bd_aut_email");
    }

    // SELECIONA O IP DO banco
    public String getIpInterno() {
        return servidorDados("CONEXAO_INTERNA_00", "bd_ip_servidor");
    }

    // SELECIONA A PORTA DO banco
    public String getPortaInterno() {
        return servidorDados("CONEXAO_INTERNA_00", "bd_porta");
    }

    // SELECIONA O NOME DO DATABASE INTERNA
    public String getIdDatabaseInterna() {
        return servidorDados("CONEXAO_INTERNA_00", "bd_id_database");
    }

    //FUNCAO PARA SELECIONAR OS DADOS DO SERVIDOR
    private String servidorDados(String nomeConexao, String campo) {
        String retorno;
        String[] tabelas = new String[]{"banco_dados"};
        String[] camposRetorno = new String[]{campo};
        String condicoes = "bd_nome=? ";
        //SELECIONA O CADASTRO
        Cursor resultado = selectCMPPSi(tabelas, camposRetorno, condicoes, new String[]{nomeConexao}, null);
        //RECEBE O VALOR DO CAMPO
        if (resultado.moveToFirst()) {
            // campo is also the column read back, so it must be a real column of banco_dados.
            retorno = resultado.getString(resultado.getColumnIndex(campo));
            if (retorno == null) retorno = "";
        } else {
            retorno = "";
        }
        return retorno;
    }

    //../ FIM FUNCAO SERVER PADRAO


    /*************************************************************************************************
     *  FUNCOES APP PSI                                                                              *
     *************************************************************************************************/


    //SELECIONA O NOME  DO COLABORADOR


    public String nomeColaborador(String controleColaborador) {
        String retorno = "";
        //BUSCA O COLABORADOR PELO CONTROLE
        Cursor resultadoColaborador = selectCMPPSi(new String[]{"colaborador"}, new String[]{"Clb_nome"}, "Clb_controle=?", new String[]{controleColaborador}, null);
        try {
            if (resultadoColaborador.getCount() > 0) {
                resultadoColaborador.moveToFirst();
                retorno = resultadoColaborador.getString(resultadoColaborador.getColumnIndex("Clb_nome"));
            }
        } finally {
            resultadoColaborador.close();
        }
        return retorno;
    }

    //SELECIONA O COLABORADO
    public String colaboradorPedido(String codigoCliente) {
        // When no cadastro row matches, the value is "".
        String retorno;
        //BUSCA O COLABORADO DE UM PEDIDO
        Cursor resultado = selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_cd_colaborador"}, "Cds_controle =?", new String[]{codigoCliente}, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                retorno = resultado.getString(resultado.getColumnIndex("Cds_cd_colaborador"));
            } else {
                retorno = "";
            }
        } finally {
            resultado.close();
        }
        //SE FOR UM CADASTRO DE VENDA LIVRE
        if (codigoCliente.equals("-1")) {
            //PEGA O CODIGO DO ACESSO SALVO
            retorno = getColaborador();
        }
        return retorno;
    }

    //ZERA TODOS PEDIDOS INVALIDOS
    public void zeraPedidosInvalidos() {
        //SO EXECUTA SE NAO HOUVER VALOR SALVO
        if (recebeValorSalvo("SALVA_PRODUTOS_OPCOES").equals("")) {
            //BUSCA OS PEDIDOS SALVOS
            Cursor requisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{" DISTINCT rqp_controle"}, null, null, null);
            try {
                if (requisicaoProduto.getCount() > 0) {
                    while (requisicaoProduto.moveToNext()) {
                        //CONTROLE DO PEDIDO
                        String controle = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_controle"));
                        //PROCURA O PEDIDO VALIDO
                        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_controle"}, "rqm_controle =? ", new String[]{controle}, null);
                        try {
                            //SE NAO EXISTIR O PEDIDO
                            if (requisicaoMestre.getCount() == 0) {
                                //REMOVE ELE DO BANCO DE DADOS
                                deleteCondicaoPSi("requisicao_produto", "rqp_controle=? ", new String[]{controle});
                            }
                        } finally {
                            requisicaoMestre.close();
                        }
                    }
                }
            } finally {
                //FECHA OS PEDIDOS
                requisicaoProduto.close();
            }
        }
    }

    //RETORNA OS PARAMETROS
    public String retornaParametrosRequisicao(String controlePedido, String colaborador) {
        String retorno = "";

        // Both collaborator and control must match. A missing row returns "".
        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_parametros"}, "rqm_cd_colaborador=? AND rqm_controle=? ", new String[]{colaborador, controlePedido}, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                //RECEBE O PARAMETRO AQUI
                retorno = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_parametros"));
            }
        } finally {
            requisicaoMestre.close();
        }
        return retorno;
    }

    //MODIFICA O PARAMETRO DE EXPORTACAO DOS PEDIDOS
    public void parametroExportacaoCorreto(String controlePedido, boolean enviaExportacao) {
        //VALOR PARA EXPORTACAO
        String valorParametro;
        if (enviaExportacao) {
            valorParametro = "S";
        } else {
            valorParametro = "N";
        }

        // This looks up by control only, then writes using the row's own collaborator, so the
        // update targets just that row.
        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_controle", "rqm_cd_colaborador", "rqm_parametros"}, "rqm_controle=?", new String[]{controlePedido}, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                //RECEBE OS PARAMETROS DO PEDIDO
                requisicaoMestre.moveToFirst();
                //RECEBE O CODIGO DO COLABORADOR
                String colaborador = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_colaborador"));
                //RECEBE VALORES DO PEDIDO
                String parametros = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_parametros"));
                //QUANDO O CAMPO ESTA VAZIO NAO ALTERA NADA
                if (!parametros.equals("")) {
                    //ALTERA O PRIMEIRO VALOR DOS PARAMETROS
                    parametros = valorParametro + parametros.substring(1);
                    //SALVA OS PARAMETROS NO BANCO DE DADOS
                    updateCondicaoPSi("requisicao_mestre", new String[]{"rqm_parametros"}, new String[]{parametros}, "rqm_cd_colaborador=? AND rqm_controle=? ", new String[]{colaborador, controlePedido});


                }
            } else {
                //SE NAO EXISTIR O PEDIDO SALVA OS VALORES PARA O PROXIMO
                salvaValor("PedidoDescontoCertoOo", valorParametro);
            }
        } finally {
            requisicaoMestre.close();
        }
    }

    //MODIFICA O PARAMETRO DE DESCONTO DOS PEDIDOS
    public void parametroDescontoCorreto(String controlePedido, boolean descontoAcima) {
        //VALOR DO DESCONTO
        String valorParametro;
        if (descontoAcima) {
            valorParametro = "N";
        } else {
            valorParametro = "S";
        }
        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_controle", "rqm_cd_colaborador", "rqm_parametros"}, "rqm_controle=?", new String[]{controlePedido}, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                //RECEBE OS PARAMETROS DO PEDIDO
                requisicaoMestre.moveToFirst();
                //RECEBE O CODIGO DO COLABORADOR
                String colaborador = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_colaborador"));
                //RECEBE VALORES DO PEDIDO
                String parametros = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_parametros"));
                //QUANDO O CAMPO ESTA VAZIO NAO ALTERA NADA
                if (!parametros.equals("")) {
                    //ALTERA O SEGUNDO VALOR DOS PARAMETROS
                    parametros = parametros.charAt(0) + valorParametro + parametros.substring(2);
                    //SALVA OS PARAMETROS NO BANCO DE DADOS
                    updateCondicaoPSi("requisicao_mestre", new String[]{"rqm_parametros"}, new String[]{parametros}, "rqm_cd_colaborador=? AND rqm_controle=? ", new String[]{colaborador, controlePedido});
                }
            } else {
                //SE NAO EXISTIR O PEDIDO SALVA OS VALORES PARA O PROXIMO
                salvaValor("PedidoDescontoCertoOo", valorParametro);
            }
        } finally {
            requisicaoMestre.close();
        }
    }//fim da funcao parametroDescontoCorreto


    //-------------------------------------------------------------------------------------------------------------
    //|                         FUNCAO PARA VERIFICAR SE O PEDIDO ESTA SALVO                                       |
    //-------------------------------------------------------------------------------------------------------------
    public boolean pedidoEstaSalvo(String controle) {
        boolean retorno = false;
        //VERIFICA SE EXISTE ALGUM PRODUTO NO PEDIDO
        Cursor requisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_controle"}, "rqp_controle=?", new String[]{controle}, null);
        try {
            //SE NAO EXISTIR BACK E PODE EXCLUIR
            if (requisicaoProduto.getCount() == 0) {
                retorno = true;
            }
        } finally {
            requisicaoProduto.close();
        }

        //VERIFICA SE EXISTE UM PEDIDO SALVO
        if (!retorno) {//SO VERIFICA SE JA FOI ENCONTRADO UM PRODUTO
            Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_controle"}, "rqm_controle=?", new String[]{controle}, null);
            try {
                if (requisicaoMestre.getCount() > 0) {
                    retorno = true;
                }
            } finally {
                requisicaoMestre.close();
            }
        }
        //RETORNO DA FUNCAO
        return retorno;
    }


    //-------------------------------------------------------------------------------------------------------------
    //|                         FUNCAO PARA ZERAR REQUISICAO MESTRE                                                |
    //-------------------------------------------------------------------------------------------------------------
    public void zeraRequisicaoMestreInvalida() {
        //PROCURA AS REQUISICOES MESTRE
        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_controle"}, null, null, new String[]{"rqm_controle DESC"});
        try {
            while (requisicaoMestre.moveToNext()) {
                //PEGA O CONTROLE DA REQUISICAO
                String controle = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                //BUSCA PRODUTOS COM O CONTROLE DA REQUISICAO
                Cursor requisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_controle"}, "rqp_controle=?", new String[]{controle}, null);
                try {
                    //SE NAO EXISTIR PRODUTOS NESSA REQUISICAO
                    if (requisicaoProduto.getCount() <= 0) {
                        //DELETA A REQUISICAO
                        deleteCondicaoPSi("requisicao_mestre", "rqm_controle=? ", new String[]{controle});
                        //DELETA AS MENSAGENS
                        deleteCondicaoPSi("mensagem_ctr", "msg_controle=? ", new String[]{controle});
                    }
                } finally {
                    //FECHA O CURSOR REQUISICAO PRODUTO
                    requisicaoProduto.close();
                }
            }
        } finally {
            //FECHA O CURSOR REQUISICAO MESTRE
            requisicaoMestre.close();
        }
    }


    //FUNCAO PARA REMOVER UM PRODUTO JA SALVO
    public void removeProdutoPedido(String controle, String codigoProduto, String sequencia) {
        //REMOVE O PRODUTO REQUISICAO PRODUTO
        deleteCondicaoPSi("requisicao_produto", "rqp_controle=? AND rqp_cd_produto=? AND rqp_sequencia=? ", new String[]{controle, codigoProduto, sequencia});
    }

    //REMOVE UM PEDIDO JA SALVO
    public void removePedido(String controle) {
        //REMOVE O PRODUTO REQUISICAO PRODUTO
        deleteCondicaoPSi("requisicao_produto", "rqp_controle=? ", new String[]{controle});
        //REMOVE A REQUISICAO MESTRE
        deleteCondicaoPSi("requisicao_mestre", "rqm_controle=? ", new String[]{controle});
        //REMOVE AS MENSAGENS
        deleteCondicaoPSi("mensagem_ctr", "msg_controle=? ", new String[]{controle});
    }

    //BUSCA VALORES ANTIGOS
    public String[] pedidoValoresAntigos(String controlePrd) {
        // Index 0 holds sd_campo6 and index 1 holds sd_campo8, from the salvaDados row with
        // sd_controle "produto". Both are "" when the row is missing.
        String[] retorno = new String[2];
        String porcentagemANTIGO;
        String descontoTotalANTIGO;
        //BUSCA O VALOR SALVO
        Cursor resultadoSalvo = selectCMPPSi(new String[]{"salvaDados"},
                new String[]{"sd_campo1", "sd_campo6", "sd_campo8"},
                "sd_controle=? AND sd_campo1=? ",
                new String[]{"produto", controlePrd}, null);
        porcentagemANTIGO = "";
        descontoTotalANTIGO = "";
        try {
            // Only the first matching row is read.
            if (resultadoSalvo.getCount() > 0) {
                resultadoSalvo.moveToFirst();
                porcentagemANTIGO = resultadoSalvo.getString(resultadoSalvo.getColumnIndex("sd_campo6"));
                descontoTotalANTIGO = resultadoSalvo.getString(resultadoSalvo.getColumnIndex("sd_campo8"));
            }
        } finally {
            resultadoSalvo.close();
        }
        retorno[0] = porcentagemANTIGO;
        retorno[1] = descontoTotalANTIGO;
        return retorno;
    }
}//FIM DA CLASSE DBHELPER
