/*
 * Stores the local data of a sales app in one SQLite file and answers every query the app runs
 * against it. DbHelper is a process-wide singleton: getInstance creates it once, SQLiteOpenHelper
 * opens the file, onCreate builds the whole schema, and onUpgrade brings older files up to date by
 * probing each column with testaColuna rather than comparing version numbers. Nearly every read
 * goes through selectCMPPSi or selectAvancadoPSi. Most writes go through insertPSi, updatePSi,
 * deletePSi or their bound-argument twins, and callers close the returned cursors in finally
 * blocks. The salvaDados table acts as a shared key-value and scratch-list area, keyed by
 * sd_controle, that many methods both read and write. Numbers travel as strings and are combined
 * through BancoDeFuncoes helpers.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import android.database.DatabaseUtils;
import com.mobile.psi.psipedidos3.R;
import java.io.File;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import java.io.ByteArrayOutputStream;

/**
 * DbHelper
 * Classe que manipula o banco de dados do Agente
 */
public class DbHelper extends SQLiteOpenHelper{

    /**
     * Version passed to SQLiteOpenHelper. When a device holds a file whose stored version is
     * lower, the framework calls onUpgrade. That method ignores both numbers and adds whatever
     * columns and tables are missing, so raising this value is what makes existing installs run
     * those checks.
     */
    private static final int DATABASE_VERSAO = 24;
    /**
     * Single shared helper assigned by getInstance. It lives for the whole process, and every
     * caller shares its one SQLiteOpenHelper and the connection that helper keeps open.
     */
    private static DbHelper mInstance = null;
    /**
     * These two strings hold the same text as the bd_nome keys the connection getters pass to
     * servidorDados: CONEXAO_01 names the main server row and CONEXAO_INTERNA_00 the internal one.
     */
    private final String CONEXAO_01 = "CONEXAO_01",
            CONEXAO_INTERNA_00 = "CONEXAO_INTERNA_00";
    /**
     * Created with each DbHelper. Methods that declare no local bf of their own use this instance,
     * for example retornaTotalPedido, grava_CombinacaoPromocao and the flex, visit and promotion
     * methods.
     */
    private BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Private, so instances come only from getInstance. The null factory gives SQLite's default
     * cursors. DATABASE_VERSAO is compared with the version stored in the file to choose between
     * onCreate and onUpgrade the first time the database is opened.
     */
    private DbHelper(Context contexto, String nome){
        super(contexto, nome, null, DATABASE_VERSAO);
    }//construtor

    /**
     * Returns one fixed file name for any context, so every caller opens the same database file.
     * Changing the name would make the app open a new empty file and leave the previous one on
     * disk.
     */
    private static String nomeDatabase(Context contexto){
        return "PSiMobile_V3.019.db";
    }//nomeDatabase

    /**
     * Creates the singleton on the first call. Later calls return that same object whatever
     * context they pass, so the context only matters the first time.
     */
    public static DbHelper getInstance(Context ctx) {
        if (mInstance == null) {
            // The application context is stored instead of the caller's, so the long-lived helper
            // keeps no reference to an Activity or any other short-lived context.
            mInstance = new DbHelper(ctx.getApplicationContext(), nomeDatabase(ctx.getApplicationContext()));
        }
        return mInstance;
    }//getInstance

    /**
     * Called by SQLiteOpenHelper only when the file has no schema yet, inside a transaction the
     * framework opens around it. Every table is created here in its newest form, so a fresh
     * install never needs onUpgrade. Almost every field is TEXT NOT NULL DEFAULT '', so reads
     * return "" rather than null. The columns left nullable are keys and date fields.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

// --------------------------------          cria tabela        --------------------
        String SQL_CREATE_TABELA_BANCODADOS =
                "CREATE TABLE banco_dados (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "bd_nome TEXT NOT NULL DEFAULT '' , " +
                        "bd_ip_servidor TEXT NOT NULL DEFAULT ''  , " +
                        "bd_porta TEXT NOT NULL DEFAULT ''  , " +
                        "bd_usuario TEXT NOT NULL DEFAULT ''  , " +
                        "bd_senha TEXT NOT NULL DEFAULT ''  ," +
                        "bd_aut_codigo TEXT NOT NULL DEFAULT ''  ," +
                        "bd_aut_cd_colaborador TEXT NOT NULL DEFAULT ''  ," +
                        "bd_aut_email TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_database TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_cd_empresa TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_empresa TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_decimais_qtd TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_decimais_unt TEXT NOT NULL DEFAULT ''  ," +
                        "bd_entidade TEXT NOT NULL DEFAULT ''  ," +
                        "bd_empresa TEXT NOT NULL DEFAULT ''  ," +
                        "bd_estoque TEXT NOT NULL DEFAULT ''  ," +
                        "bd_valores TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_pedido_minimo TEXT NOT NULL DEFAULT ''  ," +
                        "bd_tipo TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_ultima_atualizacao TEXT NOT NULL DEFAULT ''  ," +
                        "bd_numero_unico TEXT NOT NULL DEFAULT ''   );";

        //START - salvaDados - Save Data
        String SQL_CREATE_TABELA_SALVADADOS =
                "CREATE TABLE salvaDados (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "sd_controle TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo1 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo2 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo3 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo4 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo5 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo6 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo7 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo8 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo9 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo10 TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - subdivisao_produto - Subdivision Product
        String SQL_CREATE_TABELA_SUBDIVISAO_PRODUTO =
                "CREATE TABLE subdivisao_produto (" +
                        "sdp_estruturado TEXT PRIMARY KEY, " +
                        "sdp_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_indicador TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_margem TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_tp_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_inventario TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_data_movimento TEXT , " +
                        "sdp_campo TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_tipo_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_cores TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - produto - Product
        String SQL_CREATE_TABELA_PRODUTO =
                "CREATE TABLE produto (" +
                        "Prd_controle INTEGER PRIMARY KEY, " +
                        "Prd_estruturado TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_descricao_sem_acento TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_tp_imposto TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_alternativo TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_unidade TEXT NOT NULL DEFAULT ''  , " +
                        "prd_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "prd_data_movimento TEXT , " +
                        "prd_class_fiscal TEXT NOT NULL DEFAULT ''  , " +
                        "prd_peso_liquido TEXT NOT NULL DEFAULT ''  , " +
                        "prd_peso_bruto TEXT NOT NULL DEFAULT ''  , " +
                        "prd_inativo TEXT NOT NULL DEFAULT ''  , " +
                        "prd_fora_linha TEXT NOT NULL DEFAULT ''  , " +
                        "prd_desconto_limite TEXT NOT NULL DEFAULT ''  , " +
                        "prd_campo TEXT NOT NULL DEFAULT ''  , " +
                        "prd_ordenacao_combinacao TEXT NOT NULL DEFAULT '1'  , " +
                        "prd_class_fiscal_ex TEXT NOT NULL DEFAULT ''  , " +
                        "prd_cd_combinacao01 TEXT NOT NULL DEFAULT ''  , " +
                        "prd_cd_combinacao02 TEXT NOT NULL DEFAULT ''  , " +
                        "prd_combinacao03 TEXT NOT NULL DEFAULT ''  , " +
                        "prd_tipo_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "prd_cd_marca TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - produto_valor - Product value
        String SQL_CREATE_TABELA_PRODUTO_VALOR =
                "CREATE TABLE produto_valor (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "prv_cd_produto TEXT NOT NULL DEFAULT ''   , " +
                        "prv_data TEXT , " +
                        "prv_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "prv_valor TEXT NOT NULL DEFAULT ''  , " +
                        "prv_sequencia TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - cadastro - Registration
        String SQL_CREATE_TABELA_CADASTRO =
                "CREATE TABLE cadastro (" +
                        "Cds_controle INTEGER PRIMARY KEY, " +
                        "Cds_nome TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_nome_sem_acento TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_fantasia TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_fantasia_sem_acento TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_endereco TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_bairro TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_cd_cidade TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_cep TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_documento1 TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_documento2 TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_documento3 TEXT NOT NULL DEFAULT ''  , " +
                        "cds_campo TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_industria TEXT NOT NULL DEFAULT ''  , " +
                        "cds_tabela_valor TEXT NOT NULL DEFAULT '0'  , " +
                        "cds_inativo TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_fone1 TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_fone2 TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "cds_data_movimento TEXT , " +
                        "Cds_cd_atividade TEXT NOT NULL DEFAULT ''  , " +
                        "cds_email TEXT NOT NULL DEFAULT ''  , " +
                        "cds_numero TEXT NOT NULL DEFAULT ''  , " +
                        "cds_complemento TEXT NOT NULL DEFAULT ''  , " +
                        "cds_email_nfe TEXT NOT NULL DEFAULT ''  , " +
                        "cds_contato TEXT NOT NULL DEFAULT ''  , " +
                        "cds_email_contato TEXT NOT NULL DEFAULT ''  , " +
                        "cds_cliente_novo TEXT NOT NULL DEFAULT ''  , " +
                        "cds_limite_credito TEXT NOT NULL DEFAULT ''  ); ";

        //END

        //START - imagem - Images
        String SQL_CREATE_TABELA_IMAGEM =
                "CREATE TABLE imagem (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "img_controle TEXT NOT NULL DEFAULT ''  , " +
                        "img_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "img_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "img_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "img_imagem TEXT NOT NULL DEFAULT ''  , " +
                        "img_data_modificacao TEXT ); ";
        //END

        //START - cidade - City
        String SQL_CREATE_TABELA_CIDADE =
                "CREATE TABLE cidade (" +
                        "Cid_controle INTEGER PRIMARY KEY, " +
                        "Cid_nome TEXT NOT NULL DEFAULT ''  , " +
                        "Cid_nome_sem_acento TEXT NOT NULL DEFAULT ''  , " +
                        "Cid_cd_pais TEXT NOT NULL DEFAULT ''  , " +
                        "cid_data_movimento TEXT , " +
                        "Cid_cd_estado TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - usu_diverso - uso Indiferente
        String SQL_CREATE_TABELA_USO_DIVERSO =
                "CREATE TABLE usu_diverso (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "Usd_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_codigo TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_int_01 TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_int_02 TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_chr_01 TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_chr_02 TEXT NOT NULL DEFAULT ''  , " +
                        "usd_dec_01 TEXT NOT NULL DEFAULT ''  , " +
                        "usd_dec_02 TEXT NOT NULL DEFAULT ''  , " +
                        "usd_dec_03 TEXT NOT NULL DEFAULT ''  , " +
                        "usd_data_movimento TEXT , " +
                        "usd_dta_01 TEXT ); ";
        //END

        //START - condicao (pagamento)
        String SQL_CREATE_TABELA_CONDICAO =
                "CREATE TABLE condicao (" +
                        "cnd_controle INTEGER PRIMARY KEY, " +
                        "cnd_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo01 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo02 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo03 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo04 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo05 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo06 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo07 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo08 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo09 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo10 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo11 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo12 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo13 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_destaque TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo14 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo15 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo16 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo17 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo18 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo19 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo20 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo21 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo22 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo23 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo24 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_cd_cnj_mct TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_uso TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_conferencia TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_tp_saldo TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_coeficiente TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_data_movimento TEXT , " +
                        "cnd_data_inicial TEXT , " +
                        "cnd_pda TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_dia_fixo TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_proibe_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_dsc_maximo TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_acr_financeiro TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_frente_caixa TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - conjunto
        String SQL_CREATE_TABELA_CONJUNTO =
                "CREATE TABLE conjunto (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "cnj_controle TEXT NOT NULL DEFAULT ''  , " +
                        "cnj_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "cnj_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "cnj_valor TEXT NOT NULL DEFAULT ''  , " +
                        "cnj_cd_controle TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - meio_controle
        String SQL_CREATE_TABELA_MEIO_CONTROLE =
                "CREATE TABLE meio_controle (" +
                        "Mct_controle INTEGER PRIMARY KEY, " +
                        "Mct_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "Mct_uso TEXT NOT NULL DEFAULT ''  , " +
                        "Mct_financeiro TEXT NOT NULL DEFAULT ''  , " +
                        "Mct_pagamento TEXT NOT NULL DEFAULT ''  , " +
                        "Mct_imp_bloqueto TEXT NOT NULL DEFAULT ''  , " +
                        "mct_cd_banco TEXT NOT NULL DEFAULT ''  , " +
                        "mct_conta_contabil TEXT NOT NULL DEFAULT ''  , " +
                        "mct_ctr_recibo TEXT NOT NULL DEFAULT ''  , " +
                        "mct_pda TEXT NOT NULL DEFAULT ''  , " +
                        "mct_decimais TEXT NOT NULL DEFAULT ''  , " +
                        "mct_arredondamento TEXT NOT NULL DEFAULT ''  , " +
                        "mct_conta_negociacao TEXT NOT NULL DEFAULT ''  , " +
                        "mct_liberacoes TEXT NOT NULL DEFAULT ''  , " +
                        "mct_meio_recebimento TEXT NOT NULL DEFAULT ''  , " +
                        "mct_coeficiente TEXT NOT NULL DEFAULT ''  , " +
                        "mct_zerar_comissao TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - estoque_externo (External stock)
        String SQL_CREATE_TABELA_ESTOQUE_EXTERNO =
                "CREATE TABLE estoque_externo (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ese_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "ese_estoque TEXT NOT NULL DEFAULT ''  , " +
                        "ese_saldo TEXT NOT NULL DEFAULT ''  , " +
                        "ese_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "ese_sq_combinacao TEXT NOT NULL DEFAULT ''  , " +
                        "ese_combinacao03 TEXT NOT NULL DEFAULT ''  , " +
                        "ese_requisicao TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - ncm_resumo
        String SQL_CREATE_TABELA_NCM_RESUMO =
                "CREATE TABLE ncm_resumo (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ncm_codigo TEXT NOT NULL DEFAULT ''  , " +
                        "ncm_excecao TEXT NOT NULL DEFAULT ''  , " +
                        "ncm_ipi TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - controle_imposto (icms)
        String SQL_CREATE_TABELA_CONTROLE_IMPOSTO =
                "CREATE TABLE controle_imposto (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ctr_tp_imposto TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cd_pais TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cd_estado TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_tp_contrib TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cd_operacao TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_controle TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_base_icm TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_icm TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_ipi TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_subst_trib TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_destino TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_pis TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cofins TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_base_issqn TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_issqn TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cfop TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_sit_trib TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_ipi_base_icm TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_importacao TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_icm_fcp TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_base_icm_st TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_base_pis_cof TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - colaborador (seller)
        String SQL_CREATE_TABELA_COLABORADOR =
                "CREATE TABLE colaborador (" +
                        "Clb_controle INTEGER PRIMARY KEY, " +
                        "Clb_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "Clb_nome TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - requisicao_mestre
        String SQL_CREATE_TABELA_REQUISICAO_MESTRE =
                "CREATE TABLE requisicao_mestre (" +
                        "rqm_idUnica INTEGER PRIMARY KEY, " +
                        "rqm_controle INTEGER NOT NULL DEFAULT 0  , " +
                        "rqm_controle_externo TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_codigo INTEGER NOT NULL DEFAULT 0  , " +
                        "rqm_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_data_registro TEXT , " +
                        "rqm_data_fechamento TEXT , " +
                        "rqm_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_condicao TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_data_previsao TEXT , " +
                        "rqm_indicador TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_controle TEXT NOT NULL DEFAULT ''  , " +
                        "psi_ctr_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_meio_controle TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_ordem_compra TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_parametros TEXT NOT NULL DEFAULT ''  , " +
                        "psi_ctr_exp TEXT NOT NULL DEFAULT ''  , " +
                        "psi_ctr_imp TEXT NOT NULL DEFAULT ''  );  ";
        //END

        //START - requisicao_produto
        String SQL_CREATE_TABELA_REQUISICAO_PRODUTO =
                "CREATE TABLE requisicao_produto (" +
                        "rqp_idUnica INTEGER PRIMARY KEY, " +
                        "rqp_controle TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_sequencia INTEGER NOT NULL DEFAULT 0  , " +
                        "rqp_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "psi_ctr_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_quantidade TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_valor TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_cd_combinacao TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_sq_combinacao TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_flex TEXT NOT NULL DEFAULT '0'  , " +
                        "rqp_combinacao03 TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_desconto TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - mensagem_ctr (log de interações)
        String SQL_CREATE_TABELA_MENSAGEM_CTR =
                "CREATE TABLE mensagem_ctr (" +
                        "msg_idUnica INTEGER PRIMARY KEY, " +
                        "msg_controle TEXT NOT NULL DEFAULT ''  , " +
                        "msg_origem TEXT NOT NULL DEFAULT ''  , " +
                        "msg_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "msg_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "msg_data_registro TEXT , " +
                        "msg_mensagem TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - documentos_mestre
        String SQL_CREATE_TABELA_DOCUMENTO_MESTRE =
                "CREATE TABLE documentos_mestre (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "dcm_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_controle TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_data_registro TEXT , " +
                        "dcm_documento TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_operacao TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_condicao TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_meio_controle TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_valor TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - documentos_produto
        String SQL_CREATE_TABELA_DOCUMENTO_PRODUTO =
                "CREATE TABLE documentos_produto (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "dcp_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_controle TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_quantidade TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_vlr_produto TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_vlr_imposto TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_sq_combinacao TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_combinacao03 TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_vlr_adicional TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - documentos_vencimento
        String SQL_CREATE_TABELA_DOCUMENTOS_VENCIMENTO =
                "CREATE TABLE documentos_vencimento (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "dcv_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_controle TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_data_vencimento TEXT , " +
                        "dcv_situacao TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_saldo TEXT  NOT NULL DEFAULT ''  ); ";
        //END

        //START - operacao
        String SQL_CREATE_TABELA_OPERACAO =
                "CREATE TABLE operacao (" +
                        "opr_controle INTEGER PRIMARY KEY, " +
                        "opr_modelo_fiscal TEXT NOT NULL DEFAULT ''  , " +
                        "opr_tipo_registro TEXT NOT NULL DEFAULT ''  , " +
                        "opr_descricao TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - combinacao_produto (product combination)
        String SQL_CREATE_TABELA_COMBINACAO_PRODUTO =
                "CREATE TABLE combinacao_produto (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "cmp_controle TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_seq_apr TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_codigo TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_inativo TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_posicao TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_codigo2 TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_tip_filtro TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_referencia TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - psi_html (Html parameters)
        String SQL_CREATE_TABELA_PSIHTML =
                "CREATE TABLE psi_html (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "phl_identificador TEXT NOT NULL DEFAULT ''  , " +
                        "phl_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "phl_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "phl_nome_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "phl_nome TEXT NOT NULL DEFAULT ''  , " +
                        "phl_html_texto TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - promocao (Promotions)
        String SQL_CREATE_TABELA_PROMOCAO =
                "CREATE TABLE promocao (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "prm_controle TEXT NOT NULL DEFAULT ''  , " +
                        "prm_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "prm_data_inicial TEXT NOT NULL DEFAULT ''  , " +
                        "prm_cd_tabela TEXT NOT NULL DEFAULT ''  , " +
                        "prm_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "prm_data_final TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - promocao_produto (product promotion)
        String SQL_CREATE_TABELA_PROMOCAO_PRODUTO =
                "CREATE TABLE promocao_produto (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "prp_controle TEXT NOT NULL DEFAULT ''  , " +
                        "prp_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "prp_quantidade TEXT NOT NULL DEFAULT ''  , " +
                        "prp_valor TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - promocao_cadastro (client promotion)
        String SQL_CREATE_TABELA_PROMOCAO_CADASTRO =
                "CREATE TABLE promocao_cadastro (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "prc_controle TEXT NOT NULL DEFAULT ''  , " +
                        "prc_cd_cadastro TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - requisicoes_flex
        String SQL_CREATE_TABELA_REQUISICOES_FLEX =
                "CREATE TABLE requisicoes_flex (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "rqf_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_requisicao TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_data TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_valor TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - cad_esp
        String SQL_CREATE_TABELA_CAD_ESP =
                "CREATE TABLE cad_esp (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "cde_controle TEXT NOT NULL DEFAULT ''  , " +
                        "cde_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "cde_sequencia_01 TEXT NOT NULL DEFAULT ''  , " +
                        "cde_campo01 TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - visita (visit)
        String SQL_CREATE_TABELA_VISITA =
                "CREATE TABLE visita (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "vis_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "vis_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "vis_data TEXT ); ";
        //END

        db.execSQL(SQL_CREATE_TABELA_BANCODADOS);
        // No table declares a foreign key, so the order of these statements does not change the
        // result. Because onCreate runs inside one framework transaction, an exception in any
        // statement rolls the whole schema back instead of leaving it half built.
        db.execSQL(SQL_CREATE_TABELA_SALVADADOS);

        // subdivisao_produto is keyed by the dotted structure code itself. The discount and
        // inactivation methods find the parent levels of a product's Prd_estruturado by cutting
        // that code at its dots and looking each prefix up here.
        db.execSQL(SQL_CREATE_TABELA_SUBDIVISAO_PRODUTO);

        // Prd_controle is an INTEGER PRIMARY KEY and therefore the rowid alias. Callers bind
        // product codes as strings, and SQLite's integer affinity on this column converts such
        // text so that "15" still matches 15.
        db.execSQL(SQL_CREATE_TABELA_PRODUTO);
        // produto_valor can hold many price rows per product, told apart by type, date and
        // sequence. precoProduto picks the newest row not dated after today for the saved price
        // table.
        db.execSQL(SQL_CREATE_TABELA_PRODUTO_VALOR);

        // ncm_resumo is read by impostoProdutoValor when a tax row carries its placeholder IPI
        // rate, and it is cleared by formataDatabase.
        db.execSQL(SQL_CREATE_TABELA_NCM_RESUMO);

        // estoque_externo keeps stock, balance and requisition figures per product, company and
        // combination. estoqueProduto adds them up per product, while retornaCombinacaoEstoque
        // reads one combination's row.
        db.execSQL(SQL_CREATE_TABELA_ESTOQUE_EXTERNO);

        // controle_imposto rows are matched on tax type, country, state, operation and contributor
        // type. impostoProdutoValor reads the rates, and impostoHabilitado checks whether any rate
        // is above zero.
        db.execSQL(SQL_CREATE_TABELA_CONTROLE_IMPOSTO);

        // cadastro holds the clients, and Cds_controle is the rowid alias. Several methods treat
        // the client code -1 specially, either skipping lookups for it or substituting the stored
        // collaborator.
        db.execSQL(SQL_CREATE_TABELA_CADASTRO);

        // imagem stores pictures as Base64 text in img_imagem. gravaImagem writes them,
        // retornaImagem decodes them, and formataImagens removes both the rows and their files.
        db.execSQL(SQL_CREATE_TABELA_IMAGEM);

        // cidade maps city codes to names. nomeCidade and numeroClientesCidade read it.
        db.execSQL(SQL_CREATE_TABELA_CIDADE);

        // usu_diverso is a generic parameter table. Rows are addressed by Usd_tipo, Usd_codigo and
        // Usd_sequencia, and each caller reads its own typed slots, such as Usd_int_*, Usd_chr_*,
        // usd_dec_* or usd_dta_01.
        db.execSQL(SQL_CREATE_TABELA_USO_DIVERSO);

        // condicao holds payment conditions. cnd_uso='S' marks the ones offered, and
        // cnd_cd_cnj_mct points to conjunto rows that list the meio_controle entries allowed with
        // the condition.
        db.execSQL(SQL_CREATE_TABELA_CONDICAO);

        // conjunto ties a set code in cnj_controle to member codes in cnj_cd_controle, filtered by
        // cnj_tipo. retornaOutrosDadosv2 reads its MCT rows to find the payment methods a
        // condition allows.
        db.execSQL(SQL_CREATE_TABELA_CONJUNTO);

        // meio_controle holds payment methods. retornaOutrosDadosv2 and meioControleDescricao read
        // their descriptions.
        db.execSQL(SQL_CREATE_TABELA_MEIO_CONTROLE);

        // colaborador holds the sellers. nomeColaborador reads the name and
        // retornaEmpresaColaborador reads the company.
        db.execSQL(SQL_CREATE_TABELA_COLABORADOR);

        // requisicao_mestre holds one header per order and requisicao_produto its lines. They
        // share the order number in rqm_controle and rqp_controle; the first column is INTEGER and
        // the second TEXT, and code looking across them binds the same string to both.
        db.execSQL(SQL_CREATE_TABELA_REQUISICAO_MESTRE);
        db.execSQL(SQL_CREATE_TABELA_REQUISICAO_PRODUTO);

        // mensagem_ctr holds order notes keyed by msg_controle and ordered by msg_sequencia.
        // mensagemCtrSQLv2 collapses them to a single row per order.
        db.execSQL(SQL_CREATE_TABELA_MENSAGEM_CTR);

        // The three documentos tables hold synchronized documents: headers, product lines and due
        // dates. Rows of the same document share dcm/dcp/dcv_controle together with the company
        // code.
        db.execSQL(SQL_CREATE_TABELA_DOCUMENTO_MESTRE);
        db.execSQL(SQL_CREATE_TABELA_DOCUMENTO_PRODUTO);
        db.execSQL(SQL_CREATE_TABELA_DOCUMENTOS_VENCIMENTO);

        // operacao holds operation codes with their description, fiscal model and register type.
        db.execSQL(SQL_CREATE_TABELA_OPERACAO);

        // combinacao_produto lists combination entries per combination code. cmp_posicao 1, 2 or 3
        // tells the level, and cmp_sequencia is the number that order lines encode.
        db.execSQL(SQL_CREATE_TABELA_COMBINACAO_PRODUTO);

        // psi_html is created and cleared here; the methods of this class do not read it.
        db.execSQL(SQL_CREATE_TABELA_PSIHTML);

        // Promotions are split over three tables: promocao holds the header with its date range
        // and type, promocao_produto the threshold quantity and value per product, and
        // promocao_cadastro the clients a promotion is registered for.
        db.execSQL(SQL_CREATE_TABELA_PROMOCAO);
        db.execSQL(SQL_CREATE_TABELA_PROMOCAO_PRODUTO);
        db.execSQL(SQL_CREATE_TABELA_PROMOCAO_CADASTRO);

        // requisicoes_flex holds flex amounts of orders that were already synchronized.
        // retornaFlexDisponivel adds up the current month's rows.
        db.execSQL(SQL_CREATE_TABELA_REQUISICOES_FLEX);

        // cad_esp holds extra client fields by sequence. contatoCliente reads sequence 10.
        db.execSQL(SQL_CREATE_TABELA_CAD_ESP);

        // visita keeps one row per collaborator, client and visit date, written by gravaVisita.
        db.execSQL(SQL_CREATE_TABELA_VISITA);
        //-----------------------------------------------------------------
    }//onCreate


    /**
     * Upgrades an existing file by adding each missing column or table. Every step is guarded by
     * testaColuna, so tipoAntigo and novaVersao are never compared, the method behaves the same
     * from any earlier layout, and running it twice changes nothing. New columns are added with
     * NOT NULL and a DEFAULT, because SQLite's ALTER TABLE ADD COLUMN rejects a NOT NULL column
     * without a default.
     */
    @Override
    public void onUpgrade(SQLiteDatabase bancoDeDados, int tipoAntigo, int novaVersao) {
// Writes a marker at error level each time an upgrade starts, so it shows in logcat next to the
// CMP lines testaColuna prints for every probe.
Log.e("UPG","CHAMOU UPGRADE DA DATABASE",null);

        // The two conjunto columns are added in one step, relying on them having always been
        // absent or present together.
        if (!testaColuna(bancoDeDados, "conjunto", "cnj_valor")) {

            String sqlCmd = "ALTER TABLE conjunto ADD COLUMN cnj_valor TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE conjunto ADD COLUMN cnj_descricao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // Runs only when promocao already exists, shown by prm_controle, but lacks prm_tipo. When
        // the table is missing altogether, the promotional block further down creates it with
        // these columns, so at most one of the two branches fires on any upgrade.
        if (testaColuna(bancoDeDados, "promocao", "prm_controle") && !testaColuna(bancoDeDados, "promocao", "prm_tipo")) {

            String sqlCmd = "ALTER TABLE promocao ADD COLUMN prm_tipo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE promocao ADD COLUMN prm_cd_tabela TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // Adds the third decimal slot of usu_diverso. The first two slots are added inside the
        // Cds_documento3 group below.
        if (!testaColuna(bancoDeDados, "usu_diverso", "usd_dec_03")) {

            String sqlCmd = "ALTER TABLE usu_diverso ADD COLUMN usd_dec_03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // bd_id_pedido_minimo is the column getIdPedidoMinimo reads from the CONEXAO_01 row.
        if (!testaColuna(bancoDeDados, "banco_dados", "bd_id_pedido_minimo")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_id_pedido_minimo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // cds_inativo gets '' for existing clients, the same value a new install's default gives.
        if (!testaColuna(bancoDeDados, "cadastro", "cds_inativo")) {

            String sqlCmd = "ALTER TABLE cadastro ADD COLUMN cds_inativo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        //Tabela para valor do item
        if (!testaColuna(bancoDeDados, "cadastro", "cds_tabela_valor")) {

            // The default '0' matches onCreate, so existing clients get the same price-table code
            // a fresh install would give them.
            String sqlCmd = "ALTER TABLE cadastro ADD COLUMN cds_tabela_valor TEXT NOT NULL DEFAULT '0' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "cad_esp", "cde_controle")) {

            String sqlCmd = "CREATE TABLE cad_esp (_id INTEGER PRIMARY KEY, cde_controle TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cde_sequencia TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cde_sequencia_01 TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cde_campo01 TEXT NOT NULL DEFAULT ''  ); ";
            bancoDeDados.execSQL(sqlCmd);
        }
        // The default '1' matches onCreate. montaOrdenacaoCombinacao later moves selected products
        // to '2'.
        if (!testaColuna(bancoDeDados, "produto", "prd_ordenacao_combinacao")) {

            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_ordenacao_combinacao TEXT NOT NULL DEFAULT '1' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        ///// PRD CAMPO
        if (!testaColuna(bancoDeDados, "produto", "prd_campo")) {

            // prd_campo is read by inativandoProdutos, which looks at its second character.
            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_campo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///DCP_campo
        if (!testaColuna(bancoDeDados, "documentos_produto", "dcp_cd_cadastro")) {

            // dcp_cd_cadastro is filled for existing document lines by montaOrdenacaoEspecial.
            String sqlCmd = "ALTER TABLE documentos_produto ADD COLUMN dcp_cd_cadastro TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        // The guard checks dcp_sq_combinacao alone; dcp_combinacao03 is added in the same step on
        // the assumption that the two were missing together.
        if (!testaColuna(bancoDeDados, "documentos_produto", "dcp_sq_combinacao")) {
            String sqlCmd = "ALTER TABLE documentos_produto ADD COLUMN dcp_sq_combinacao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE documentos_produto ADD COLUMN dcp_combinacao03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///REQUISICAO FLEX
        if (!testaColuna(bancoDeDados, "requisicoes_flex", "rqf_cd_produto")) {

            // Creates requisicoes_flex with the same columns as onCreate when the table is
            // missing, which is the only way testaColuna reports rqf_cd_produto as absent.
            String sqlCmd = "CREATE TABLE requisicoes_flex (_id INTEGER PRIMARY KEY, rqf_cd_empresa TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_cd_colaborador TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_cd_cadastro TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_cd_produto TEXT NOT NULL DEFAULT '' "; // Produto
            sqlCmd = sqlCmd + " , rqf_requisicao TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_data TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_valor TEXT NOT NULL DEFAULT ''  ); ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///REQUISICAO PROMOCIONAL
        if (!testaColuna(bancoDeDados, "promocao", "prm_controle")) {
            // promocao, promocao_produto and promocao_cadastro are created together, keyed only on
            // promocao lacking prm_controle. The product and client tables are therefore assumed
            // to be missing whenever the header table is.
            String sqlCmd = "CREATE TABLE promocao (_id INTEGER PRIMARY KEY, prm_controle TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , prm_descricao TEXT NOT NULL DEFAULT '' "; // Descrição da  Promoção
            sqlCmd = sqlCmd + " , prm_data_inicial TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , prm_cd_tabela TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , prm_tipo TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , prm_data_final TEXT NOT NULL DEFAULT ''  ) ";
            bancoDeDados.execSQL(sqlCmd);

            sqlCmd = "CREATE TABLE promocao_produto (_id INTEGER PRIMARY KEY, prp_controle TEXT NOT NULL DEFAULT '' "; // Controle da promoção
            sqlCmd = sqlCmd + " , prp_cd_produto TEXT NOT NULL DEFAULT '' "; // Produto
            sqlCmd = sqlCmd + " , prp_quantidade TEXT NOT NULL DEFAULT '' "; // Quantidade necessária na promoção
            sqlCmd = sqlCmd + " , prp_valor TEXT NOT NULL DEFAULT ''  ) "; // Valor final do produto na promoção
            bancoDeDados.execSQL(sqlCmd);

            sqlCmd = "CREATE TABLE promocao_cadastro (_id INTEGER PRIMARY KEY, prc_controle TEXT NOT NULL DEFAULT '' "; // Controle da promoção
            sqlCmd = sqlCmd + " , prc_cd_cadastro TEXT NOT NULL DEFAULT ''  ) "; // Cadastro usado na promoção
            bancoDeDados.execSQL(sqlCmd);
        }

        ///REQUISICAO_PRODUTO
        if (!testaColuna(bancoDeDados, "requisicao_produto", "rqp_flex")) {

            // The default '0' means existing order lines add nothing in retornaFlexRequisicao's
            // sum.
            String sqlCmd = "ALTER TABLE requisicao_produto ADD COLUMN rqp_flex TEXT NOT NULL DEFAULT '0' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///PRD_TIPO_DESCONTO
        if (!testaColuna(bancoDeDados, "produto", "prd_tipo_desconto")) {

            // prd_tipo_desconto is the product's discount type, which descontoMaximoExternoV3
            // reads first.
            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_tipo_desconto TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///SDP_TIPO_DESCONTO
        if (!testaColuna(bancoDeDados, "subdivisao_produto", "sdp_tipo_desconto")) {

            // sdp_tipo_desconto is the discount type descontoMaximoExternoV3 falls back to when a
            // product's own type is "0".
            String sqlCmd = "ALTER TABLE subdivisao_produto ADD COLUMN sdp_tipo_desconto TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///CND_DESCONTO MÁXIMO
        if (!testaColuna(bancoDeDados, "condicao", "cnd_dsc_maximo")) {

            // cnd_acr_financeiro is added together with cnd_dsc_maximo; descontoMaximoExternoV3
            // reads both columns.
            String sqlCmd = "ALTER TABLE condicao ADD COLUMN cnd_dsc_maximo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE condicao ADD COLUMN cnd_acr_financeiro TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "requisicao_mestre", "rqm_parametros")) {

            // The default '' is the value parametroExportacaoCorreto and parametroDescontoCorreto
            // treat as nothing to change.
            String sqlCmd = "ALTER TABLE requisicao_mestre ADD COLUMN rqm_parametros TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///PRd_limite desconto
        if (!testaColuna(bancoDeDados, "produto", "prd_desconto_limite")) {

            // prd_desconto_limite is added empty for existing products.
            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_desconto_limite TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // Empresa do colaborador
        if (!testaColuna(bancoDeDados, "colaborador", "Clb_cd_empresa")) {

            // Clb_cd_empresa is the column retornaEmpresaColaborador returns.
            String sqlCmd = "ALTER TABLE colaborador ADD COLUMN Clb_cd_empresa TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///REQUISICAO_PRODUTO_COMBINACAO
        if (!testaColuna(bancoDeDados, "requisicao_produto", "rqp_sq_combinacao")) {

            // rqp_sq_combinacao holds the combined first- and second-level sequence that the
            // combination lookups split into parts.
            String sqlCmd = "ALTER TABLE requisicao_produto ADD COLUMN rqp_sq_combinacao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);

        }
        if (!testaColuna(bancoDeDados, "requisicao_produto", "rqp_combinacao03")) {

            // rqp_combinacao03 holds third-level combination text, which pedidoTemCombinacao and
            // requisicaoProdutoSQLv2 test for emptiness.
            String sqlCmd = "ALTER TABLE requisicao_produto ADD COLUMN rqp_combinacao03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        if (!testaColuna(bancoDeDados, "combinacao_produto", "cmp_controle")) {

            // Creates combinacao_produto with the onCreate columns when the table is missing.
            String sqlCmd = "CREATE TABLE combinacao_produto (_id INTEGER PRIMARY KEY, cmp_controle TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_sequencia TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_seq_apr TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_codigo TEXT NOT NULL DEFAULT '' "; //Codigo(Cor ou outro)
            sqlCmd = sqlCmd + " , cmp_descricao TEXT NOT NULL DEFAULT '' "; //  Descrição
            sqlCmd = sqlCmd + " , cmp_inativo TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_posicao TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_codigo2 TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_tip_filtro TEXT NOT NULL DEFAULT '' "; // tipo de filtro a ser usado
            sqlCmd = sqlCmd + " , cmp_referencia TEXT NOT NULL DEFAULT ''  ) ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "controle_imposto", "ctr_tp_imposto")) {

            // Created with AUTOINCREMENT as in onCreate, so _id values are never reused after
            // deletes.
            String sqlCmd = "CREATE TABLE controle_imposto (_id INTEGER PRIMARY KEY AUTOINCREMENT, ctr_tp_imposto TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ctr_cd_pais TEXT NOT NULL DEFAULT '' ";  // Pais do cliente
            sqlCmd = sqlCmd + " , ctr_cd_estado TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ctr_tp_contrib TEXT NOT NULL DEFAULT '' "; // Tipo de contribuinte para os padrões de imposto
            sqlCmd = sqlCmd + " , ctr_cd_operacao TEXT NOT NULL DEFAULT '' "; // Operação utilizada
            sqlCmd = sqlCmd + " , ctr_controle TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ctr_base_icm TEXT NOT NULL DEFAULT '' "; // Base ICM
            sqlCmd = sqlCmd + " , ctr_icm TEXT NOT NULL DEFAULT '' "; // alíquota do ICMS
            sqlCmd = sqlCmd + " , ctr_ipi TEXT NOT NULL DEFAULT '' "; // alíquota do IPI
            sqlCmd = sqlCmd + " , ctr_subst_trib TEXT NOT NULL DEFAULT '' "; // alíquota do ICMS ST
            sqlCmd = sqlCmd + " , ctr_destino TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ctr_pis TEXT NOT NULL DEFAULT '' "; // Alíquota do PIS
            sqlCmd = sqlCmd + " , ctr_cofins TEXT NOT NULL DEFAULT '' "; // alíquota do Cofins
            sqlCmd = sqlCmd + " , ctr_base_issqn TEXT NOT NULL DEFAULT '' "; // Base do ISSQN
            sqlCmd = sqlCmd + " , ctr_issqn TEXT NOT NULL DEFAULT '' "; // alíquota do ISSQN
            sqlCmd = sqlCmd + " , ctr_cfop TEXT NOT NULL DEFAULT '' "; // CFOP
            sqlCmd = sqlCmd + " , ctr_sit_trib TEXT NOT NULL DEFAULT '' "; // Situação tributária
            sqlCmd = sqlCmd + " , ctr_ipi_base_icm TEXT NOT NULL DEFAULT '' "; // Configurar se o ipi entra na base do icm
            sqlCmd = sqlCmd + " , ctr_importacao TEXT NOT NULL DEFAULT '' "; // Operação para gerar Importação
            sqlCmd = sqlCmd + " , ctr_icm_fcp TEXT NOT NULL DEFAULT '' "; // alíquota do FCP -  Fundo de Combate à Pobreza
            sqlCmd = sqlCmd + " , ctr_base_icm_st TEXT NOT NULL DEFAULT '' "; // base do ICM_ST
            sqlCmd = sqlCmd + " , ctr_base_pis_cof TEXT NOT NULL DEFAULT '')"; // base do PIS e COFINS

            bancoDeDados.execSQL(sqlCmd);
        }


        // Campos para complementar os dados do cadastro
        if (!testaColuna(bancoDeDados, "cadastro", "Cds_documento3")) {
            // A single guard, Cds_documento3, stands for a whole group of changes across cadastro,
            // operacao, usu_diverso, produto and cidade, plus a new ncm_resumo table. They run in
            // this order and all depend on having been missing together; any one already present
            // would stop the group at that statement.
            String sqlCmd = "ALTER TABLE cadastro ADD COLUMN Cds_industria TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cadastro ADD COLUMN cds_campo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cadastro ADD COLUMN Cds_documento3 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Campo para complementar os dados de operação
            sqlCmd = "ALTER TABLE operacao ADD COLUMN opr_modelo_fiscal TEXT NOT NULL DEFAULT '' "; // Modelo fiscal
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE operacao ADD COLUMN opr_tipo_registro TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Campos para complementar os dados diversos
            sqlCmd = "ALTER TABLE usu_diverso ADD COLUMN usd_dec_01 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE usu_diverso ADD COLUMN usd_dec_02 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Tipo de imposto
            sqlCmd = "ALTER TABLE produto ADD COLUMN Prd_tp_imposto TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Tabela para consulta dos NCMs
            sqlCmd = "CREATE TABLE ncm_resumo (_id INTEGER PRIMARY KEY AUTOINCREMENT, ncm_codigo TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ncm_excecao TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ncm_ipi TEXT NOT NULL DEFAULT ''   ); ";
            bancoDeDados.execSQL(sqlCmd);
            //// Campos para pesquisa sem acento
            sqlCmd = "ALTER TABLE produto ADD COLUMN Prd_descricao_sem_acento TEXT NOT NULL DEFAULT '' ";
            // The accent-free columns start as '' on existing rows of produto, cidade and
            // cadastro.
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cidade ADD COLUMN Cid_nome_sem_acento TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cadastro ADD COLUMN Cds_nome_sem_acento TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cadastro ADD COLUMN Cds_fantasia_sem_acento TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "requisicao_mestre", "rqm_controle_externo")) {

            // rqm_controle_externo receives the server's number when gravaDataFechamento marks an
            // order as sent.
            String sqlCmd = "ALTER TABLE requisicao_mestre ADD COLUMN rqm_controle_externo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        if (!testaColuna(bancoDeDados, "requisicao_mestre", "rqm_data_previsao")) {

            // Added nullable, as in onCreate, so orders without a forecast date read back null.
            // retornaOutrosDadosv2 turns that null into "0".
            String sqlCmd = "ALTER TABLE requisicao_mestre ADD COLUMN rqm_data_previsao TEXT ";
            bancoDeDados.execSQL(sqlCmd);
        }


        if (!testaColuna(bancoDeDados, "banco_dados", "bd_id_ultima_atualizacao")) {

            // bd_id_ultima_atualizacao is added to banco_dados.
            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_id_ultima_atualizacao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_id_cd_empresa")) {

            // bd_id_cd_empresa is the column getControleEmpresa reads.
            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_id_cd_empresa TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_tipo")) {

            // bd_tipo is the column getTipo reads; an empty value there becomes "0".
            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_tipo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "documentos_mestre", "dcm_cd_colaborador")) {

            // dcm_cd_colaborador is added empty to existing document headers.
            String sqlCmd = "ALTER TABLE documentos_mestre ADD COLUMN dcm_cd_colaborador TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // Entidade deste banco de dados
        if (!testaColuna(bancoDeDados, "banco_dados", "bd_entidade")) {

            // bd_entidade is added to banco_dados.
            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_entidade TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_empresa")) {

            // bd_empresa is added to banco_dados.
            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_empresa TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_estoque")) {

            // bd_estoque is added to banco_dados.
            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_estoque TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        if (!testaColuna(bancoDeDados, "banco_dados", "bd_valores")) {

            // bd_valores is added to banco_dados.
            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_valores TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // Empresa do estoque
        if (!testaColuna(bancoDeDados, "estoque_externo", "ese_cd_empresa")) {

            // The three estoque_externo columns are added together, guarded by ese_cd_empresa
            // alone.
            String sqlCmd = "ALTER TABLE estoque_externo ADD COLUMN ese_cd_empresa TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE estoque_externo ADD COLUMN ese_sq_combinacao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE estoque_externo ADD COLUMN ese_combinacao03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }


        if (!testaColuna(bancoDeDados, "produto", "prd_cd_combinacao01")) {

            // The three product combination columns are added together; retornaCombinacaoProduto
            // reads all three.
            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_cd_combinacao01 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE produto ADD COLUMN prd_cd_combinacao02 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE produto ADD COLUMN prd_combinacao03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }


        //// Tabela para guardar dados sobre as visitas de vendas
        if (!testaColuna(bancoDeDados, "visita", "vis_cd_cadastro")) {
            // Creates visita with the onCreate columns; vis_data stays nullable as in onCreate.
            String sqlCmd = "CREATE TABLE visita (_id INTEGER PRIMARY KEY, vis_cd_cadastro TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , vis_cd_colaborador TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , vis_data TEXT ); ";
            bancoDeDados.execSQL(sqlCmd);
        }

    }

    private boolean testaColuna(SQLiteDatabase bancoDeDados, String tabela, String coluna) {
        boolean existeColuna = false;
        Cursor resultado = bancoDeDados.rawQuery("PRAGMA table_info(" + tabela + ")", null);
        if (null != resultado) {
            try {
                if (resultado.getCount() > 0) {
                    String nomeDaColuna;
                    // existeColuna doubles as the loop's exit, so the scan stops at the first
                    // matching column.
                    while ((resultado.moveToNext()) && (!existeColuna)) {
                        nomeDaColuna = resultado.getString(resultado.getColumnIndex("name"));
                        // equalsIgnoreCase matches SQLite, whose column names are
                        // case-insensitive, and suits this schema, which mixes prefixes such as
                        // Cds_ and cds_. A check for clb_cd_empresa would also find
                        // Clb_cd_empresa.
                        existeColuna = coluna.equalsIgnoreCase(nomeDaColuna);
                    }
                } else {
                    Log.e("CMP", "A tabela " + tabela + " não existe .", null);
                }

            } finally {
                resultado.close();
            }
        }
        // Logged for every probe, so one upgrade writes a line for each column it checks.
        Log.e("CMP", "A coluna " + coluna + " é " + existeColuna + " .", null);
        return existeColuna;
    }

    /**
     * Copies every row of a JDBC ResultSet into the SQLite table pNomeTabela, using each result
     * column's name as the destination column, so the remote column names must match local ones.
     * Values are converted according to their java.sql.Types code, and all rows of one call are
     * inserted in a single transaction.
     */
    public void gravaDadosSincronizacao(String pNomeTabela, ResultSet pDados) throws SQLException {

        // One ContentValues serves every row. Each row puts the same set of names, so each put
        // replaces the previous row's value under that name.
        ContentValues contentValues = new ContentValues();
        ResultSetMetaData rsMetaData = pDados.getMetaData();
        // JDBC column indexes run from 1 to numeroColunas inclusive, which sets the bounds of the
        // inner loop.
        int numeroColunas = rsMetaData.getColumnCount();

        // On a freshly returned ResultSet, isBeforeFirst is false only when there are no rows. An
        // empty result therefore just prints this line, and the loop below inserts nothing.
        if (!pDados.isBeforeFirst()) System.out.println("SEM VALORES NA GRAVADADOS");

        SQLiteDatabase bancoDeDados = getWritableDatabase();
        // All inserts share one transaction. This is much faster than one implicit transaction per
        // row, and an exception discards every row of this call.
        bancoDeDados.beginTransaction();
        try {
            while (pDados.next()) {
                // Percorre todas as colunas da query e coloca no banca cada um com seu respectivo tipo
                for (int i = 1; i <= numeroColunas; i++) {
                    switch (rsMetaData.getColumnType(i))
                    {
                        case Types.VARCHAR:
                            // VARCHAR, CHAR and DATE are all read with getString, so dates arrive
                            // in whatever text form the driver produces.
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getString(i));
                            break;
                        case Types.INTEGER:
                            // getInt returns 0 for SQL NULL, so a null integer is stored as 0
                            // rather than being left at the column default.
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getInt(i));
                            break;
                        case Types.DOUBLE:
                            // getDouble likewise turns SQL NULL into 0.0.
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getDouble(i));
                            break;
                        case Types.CHAR:
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getString(i));
                            break;
                        case Types.DATE:
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getString(i));
                            break;
                        // Copied the same way as BLOB.
                        case Types.LONGVARBINARY:
                            // JDBC Blob positions start at 1, so getBytes(1, length) reads the
                            // whole value. The length is cast to int, which caps a single value at
                            // Integer.MAX_VALUE bytes.
                            Blob blob1 = pDados.getBlob(i);
                            contentValues.put(rsMetaData.getColumnName(i), blob1.getBytes(1, (int) blob1.length()));
                            break;
                        case Types.BLOB:
                            Blob blob = pDados.getBlob(i);
                            contentValues.put(rsMetaData.getColumnName(i), blob.getBytes(1, (int) blob.length()));

                            break;

                        default:
                            // A column of any other type is never put, so its local column keeps
                            // the table default on every row, and the type code is logged once per
                            // row.
                            Log.e("FALTA", "O tipo da coluna(" + i + ") " + rsMetaData.getColumnType(i) + " está faltando", null);
                            break;
                    }

                }
                // SQLiteDatabase.insert catches constraint errors and returns -1, so a row with a
                // duplicate primary key is dropped and the loop carries on.
                bancoDeDados.insert(pNomeTabela, null, contentValues);
            }
            // Marks the transaction for commit. If an exception leaves the loop early, this line
            // is skipped.
            bancoDeDados.setTransactionSuccessful();
        } finally {
            // Commits when setTransactionSuccessful ran, and otherwise rolls back every insert of
            // this call.
            bancoDeDados.endTransaction();
        }
    }

    /**
     * Empties the synchronized reference tables before a fresh load. salvaDados, imagem,
     * requisicao_mestre, requisicao_produto and mensagem_ctr are not in the list, so saved
     * settings, pictures, orders taken on the device and their notes survive.
     */
    public void formataDatabase() {

        limpaTabela("usu_diverso");
        limpaTabela("colaborador");
        limpaTabela("cadastro");
        limpaTabela("subdivisao_produto");
        limpaTabela("produto");
        limpaTabela("produto_valor");
        limpaTabela("cidade");
        limpaTabela("condicao");
        limpaTabela("conjunto");
        limpaTabela("operacao");
        limpaTabela("meio_controle");
        limpaTabela("ncm_resumo");
        limpaTabela("estoque_externo");
        limpaTabela("controle_imposto");
        limpaTabela("documentos_mestre");
        limpaTabela("documentos_vencimento");
        limpaTabela("documentos_produto");
        limpaTabela("psi_html");
        // Clearing banco_dados removes both connection rows. Every getter built on servidorDados
        // then returns "" (getTipo returns "0") until the rows are written again.
        limpaTabela("banco_dados");
        limpaTabela("combinacao_produto");

        /// PROMOCIONAL
        limpaTabela("promocao");
        limpaTabela("promocao_produto");
        limpaTabela("promocao_cadastro");

        limpaTabela("requisicoes_flex");

        //CAD_ESP
        limpaTabela("cad_esp");

        // TABELA DE VISITAS - CRM
        limpaTabela("visita");
    }


    /**
     * Deletes every product picture. For each imagem row it asks caminhoImagemPSi for the file
     * path, removes that file when it exists and deletes the row; at the end it empties the whole
     * table.
     */
    public void formataImagens(Context ctx) {
        // Local instance that shadows the bf field inside this method.
        BancoDeFuncoes bf = new BancoDeFuncoes();
        // The selection compares img_controle, a TEXT column, with '0' as text.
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
                    if (!imagemCaminho.equals("")) {
                        //VERIFICA SE A IMAGEM REALMENTE EXISTE FISICAMENTE
                        File arquivoSalvo = new File(imagemCaminho);
                        // Existence is checked first, so a file that is already gone is neither
                        // deleted nor logged as a failure.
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
            // The cursor is released after the table has been emptied.
            resultado.close();
        }
    }//FIM DE FORMATA IMAGES

    /**
     * Deletes every row of the given table. getReadableDatabase normally returns the same writable
     * connection as getWritableDatabase, which is why a delete through it works.
     */
    public void limpaTabela(String tabela) {
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        bancoDeDados.delete(tabela, null, null);
    }

    /**
     * Inserts one row built from parallel arrays. The -1 that insert returns on failure is not
     * looked at, so a failed insert gives no sign to the caller.
     */
    public void insertPSi(String tabela, String[] campos, String[] dados) {
        SQLiteDatabase bancoDeDados = getWritableDatabase();
        ContentValues contentValues = contentValuesSimples(campos, dados);
        //INSERE O BACK NO BANCO DE DADOS
        bancoDeDados.insert(tabela, null, contentValues);
    }


    /**
     * The condicao entries are joined with AND and passed without bind arguments. Any values
     * inside them must already be quoted, as callers do with sqlEscapeString or textoSql.
     */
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
        // Runs caller-supplied SQL unchanged; the caller owns the cursor and must close it.
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        return bancoDeDados.rawQuery(select, null);
    }



    /*************************************************************************************************
     * FUNCOES SELECT PADRAO                                                                         *
     *************************************************************************************************/
    //FC TABELA PACOTE CAMPO RETORNO
    public Cursor selectCMPPSi(String tabelas[], String camposRetorno[], String condicoes, String condicoesBack[], String orderBy[]) {
        //SELECIONA O DATABASE
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        // Joins the table names with commas, e.g. {"documentos_mestre","documentos_produto"}
        // becomes "documentos_mestre,documentos_produto". SQLite reads that as a cross join, which
        // the selection then narrows with join conditions.
        StringBuilder tabelaSELECT = new StringBuilder();
        for (int i = 0; i < tabelas.length; i++) {
            if (i == 0) {//PRIMEIRA TABELA
                tabelaSELECT = new StringBuilder(tabelas[i]);
            } else {
                tabelaSELECT.append(",").append(tabelas[i]);
            }
        }
        // orderBy goes through montaCondicoesPSi, so callers pass a single ORDER BY term. null
        // gives "", which query treats as no ordering. Some callers add LIMIT text after that term
        // or inside the selection.
        return bancoDeDados.query(tabelaSELECT.toString(), camposRetorno, condicoes, condicoesBack, null, null, montaCondicoesPSi(orderBy));
    }

    /*************************************************************************************************
     * FUNCOES SELECT PADRAO                                                                         *
     *************************************************************************************************/
    //FC COM GROUPBY E HAVING
    public Cursor selectAvancadoPSi(String tabelas[], String camposRetorno[], String condicoes, String condicoesBack[], String GroupBy, String having, String[] orderBy) {
        //SELECIONA O DATABASE
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        // Same as selectCMPPSi, with GROUP BY and HAVING passed straight to query.
        StringBuilder tabelaSELECT = new StringBuilder();
        for (int i = 0; i < tabelas.length; i++) {
            if (i == 0) {//PRIMEIRA TABELA
                tabelaSELECT = new StringBuilder(tabelas[i]);
            } else {
                tabelaSELECT.append(",").append(tabelas[i]);
            }
        }
        // The empty having string several callers pass is treated like null, so no HAVING clause
        // is added.
        return bancoDeDados.query(tabelaSELECT.toString(), camposRetorno, condicoes, condicoesBack, GroupBy, having, montaCondicoesPSi(orderBy));
    }

    //DELETE PEDIDOS AQUI
    public void deletePSi(String tabela, String[] condicao) {
        // A null condition array gives an empty clause, and delete then removes every row of the
        // table.
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        bancoDeDados.delete(tabela, montaCondicoesPSi(condicao), null);
    }

    //DELETE COM VALORES VINCULADOS
    private void deleteCondicaoPSi(String tabela, String condicao, String[] argumentos) {
        // Values travel as bind arguments here, so callers pass them unquoted.
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        bancoDeDados.delete(tabela, condicao, argumentos);
    }

    //UPDATE COM VALORES VINCULADOS
    private void updateCondicaoPSi(String tabela, String[] campos, String[] dados, String condicao, String[] argumentos) {
        // Like updatePSi, but the condition uses ? placeholders filled from argumentos, so values
        // need no quoting.
        SQLiteDatabase bancoDeDados = getWritableDatabase();
        ContentValues contentValues = contentValuesSimples(campos, dados);
        bancoDeDados.update(tabela, contentValues, condicao, argumentos);
    }

    //MONTA CONDICOES COMUNS WHERE OU ORDERBY
    private String montaCondicoesPSi(String[] condicoes) {
        //IDENTIFICA SE E UM OU MAIS CONDICOES
        StringBuilder condicaoAtualizada = new StringBuilder();
        // null input returns "", which query, update and delete all read as no clause.
        if (condicoes != null) {
            // Entries are joined with AND, e.g. {"a=1","b=2"} becomes "a=1 AND b=2", and a
            // one-element array is used as it is. An empty array reaches condicoes[0] and throws,
            // so callers pass null when there is no condition.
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
        // An empty where skips the query and returns 0. Otherwise where must start with the WHERE
        // keyword, since it is appended straight after the table name.
        if (!where.equals("")) {
            SQLiteDatabase bancoDeDados = getReadableDatabase();

            Cursor mCount = bancoDeDados.rawQuery(" select count(*) from " + tabela + " " + where, null);
            // count(*) always returns exactly one row, so moveToFirst always finds it.
            mCount.moveToFirst();
            counta = mCount.getInt(0);
            mCount.close();
        }
        return counta;
    }

    //RETORNA A QUANTIDADE DE ITENS EM UMA TABELA
    public int numeroItensTabela(String tabela) {
        SQLiteDatabase bancoDeDados = getReadableDatabase();
        // queryNumEntries returns a long; the cast to int wraps counts above Integer.MAX_VALUE.
        long count = DatabaseUtils.queryNumEntries(bancoDeDados, tabela);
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
        // Builds a jdbc:mysql URL from string resources, usable before any banco_dados row exists.
        // zeroDateTimeBehavior=convertToNull makes the driver return null for all-zero dates
        // instead of throwing.
        return "jdbc:mysql://" + ctx.getString(R.string.conexaoIpServidor) + ":" + ctx.getString(R.string.conexaoPorta) + "/" + ctx.getString(R.string.conexaoDatabaseDefault) + "?zeroDateTimeBehavior=convertToNull";
    }

    // FUNCAO PARA MONTAR A CONEXAO DO BANCO
    public String getConexao() {
        // Each servidorDados call runs its own small query, so building this URL takes three. With
        // an empty banco_dados the host, port and database parts come out empty.
        return "jdbc:mysql://" + servidorDados("CONEXAO_01", "bd_ip_servidor") + ":" + servidorDados("CONEXAO_01", "bd_porta") + "/" + servidorDados("CONEXAO_01", "bd_id_database") + "?zeroDateTimeBehavior=convertToNull";
    }

    // FUNCAO PARA SELECIONAR O USUARIO
    public String getUsuario() {
        // This getter and the ones below read one column of the CONEXAO_01 row and return "" when
        // the row or the value is missing.
        return servidorDados("CONEXAO_01", "bd_usuario");
    }

    // FUNCAO PARA SELECIONAR A SENHA
    public String getSenha() {
        // bd_senha of the main row, used with getUsuario when opening the remote connection.
        return servidorDados("CONEXAO_01", "bd_senha");
    }

    // FUNCAO PARA SELECIONAR O COLABORADOR
    public String getColaborador() {
        // Also used by colaboradorPedido for the -1 client and by the flex methods as the
        // usu_diverso sequence.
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

    // FUNCAO PARA PEGAR A DATA DA ULTIMA SINCRONIZACAO (psi_id.id_ultima_atualizacao, gravada em atualizaUsuarioDatabase)
    private String getUltimaDataSincronizacao() {
        // ultimaSincronizacaoData is its only caller, and it reads the salvaDados key
        // ULTIMA_ATUALIZACAO through recebeValorSalvo.
        return recebeValorSalvo("ULTIMA_ATUALIZACAO");
    }

    // FUNCAO PARA SELECIONAR O TIPO E USUARIO
    public String getTipo() {
        // An empty bd_tipo becomes "0", so callers always get a number-like string, even after
        // formataDatabase has emptied banco_dados.
        String retorno = servidorDados("CONEXAO_01", "bd_tipo");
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
        // Unlike getConexao, this URL carries no database name and sets connectTimeout and
        // socketTimeout, which this driver reads as milliseconds, so an unreachable internal
        // server fails within seconds.
        return "jdbc:mysql://" + servidorDados("CONEXAO_INTERNA_00", "bd_ip_servidor") + ":" + servidorDados("CONEXAO_INTERNA_00", "bd_porta") + "?zeroDateTimeBehavior=convertToNull&connectTimeout=5000&socketTimeout=10000";
    }

    // USUARIO PARA O box server
    public String getUsuarioInterno() {
        // This getter and the ones below read the CONEXAO_INTERNA_00 row with the same rules as
        // the main-row getters.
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
        // campo is a column name placed in the projection, so it must be a real banco_dados column
        // or the query throws.
        String[] camposRetorno = new String[]{campo};
        String condicoes = "bd_nome=? ";
        //SELECIONA O CADASTRO
        Cursor resultado = selectCMPPSi(tabelas, camposRetorno, condicoes, new String[]{nomeConexao}, null);
        try {
            //RECEBE O VALOR DO CAMPO
            if (resultado.moveToFirst()) {
                retorno = resultado.getString(resultado.getColumnIndex(campo));
                // The bd_ columns are NOT NULL, but the guard still keeps null from reaching
                // callers.
                if (retorno == null) retorno = "";
            } else {
                retorno = "";
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }

    //../ FIM FUNCAO SERVER PADRAO


    /*************************************************************************************************
     *  FUNCOES APP PSI                                                                              *
     *************************************************************************************************/


    //SELECIONA O NOME  DO COLABORADOR


    public String nomeColaborador(String controleColaborador) {
        // Returns the Clb_nome of a collaborator, or "" when none matches.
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
        // Looks up the client's assigned Cds_cd_colaborador, giving "" for an unknown client. The
        // client code -1 then discards the lookup result and uses the collaborator stored in the
        // CONEXAO_01 row.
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
            // Deletes requisicao_produto lines whose order number has no requisicao_mestre row. It
            // runs only while SALVA_PRODUTOS_OPCOES is unset; when that key holds SIM,
            // ultimoControlePedido instead moves such lines onto the next order number.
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
        // Returns the rqm_parametros string of the order owned by that collaborator, or "" when
        // there is none.
        String retorno = "";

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
        // Position 0 of rqm_parametros holds the export flag: true writes S and false writes N.
        if (enviaExportacao) {
            valorParametro = "S";
        } else {
            valorParametro = "N";
        }

        // The order is found by number alone; the collaborator read from that row then goes into
        // the update key.
        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_controle", "rqm_cd_colaborador", "rqm_parametros"}, "rqm_controle=?", new String[]{controlePedido}, null);
        try {
            // A non-empty stored value keeps everything after its first character, e.g. "NS" with
            // enviaExportacao true becomes "SS". With no order row, the flag is saved under the
            // salvaDados key PedidoDescontoCertoOo, the same key parametroDescontoCorreto writes.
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
        // Position 1 of rqm_parametros holds the discount flag, written inverted: descontoAcima
        // true gives N and false gives S.
        if (descontoAcima) {
            valorParametro = "N";
        } else {
            valorParametro = "S";
        }
        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_controle", "rqm_cd_colaborador", "rqm_parametros"}, "rqm_controle=?", new String[]{controlePedido}, null);
        try {
            // Keeps the first character and everything after the second, e.g. "SS" with
            // descontoAcima true becomes "SN". substring(2) throws on a one-character value, so
            // this relies on stored values being at least two characters long.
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
        // Returns false only when the order has product lines but no header row. An order with no
        // lines counts as saved, and so does one with both lines and a header.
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
            // Reached only when lines were found, so the header check decides the result.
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
        // Deletes every order header that has no product lines, together with its messages, in
        // descending order-number order. It is the reverse of zeraPedidosInvalidos, which removes
        // lines without a header.
        try {
            while (requisicaoMestre.moveToNext()) {
                //PEGA O CONTROLE DA REQUISICAO
                String controle = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                //BUSCA PRODUTOS COM O CONTROLE DA REQUISICAO
                Cursor requisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_controle"}, "rqp_controle=?", new String[]{controle}, null);
                // One query per header; a count of zero marks the header and its messages for
                // deletion.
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
        // Reads earlier percentage and total-discount values for a product from the salvaDados row
        // whose sd_controle is "produto" and sd_campo1 is the product code. [0] comes from
        // sd_campo6 and [1] from sd_campo8; both are "" when there is no row.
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

    /**
     * Keeps a single salvaDados row under the key pedidos_controleeeE, holding the current order,
     * product and sequence in sd_campo1 to sd_campo3. The row is updated when present and inserted
     * otherwise, and recebeValoresPedido reads it back.
     */
    public void salvaPedidoControleProduto(String controlePedido, String controleProduto, String sequencia) {
        String controle = "pedidos_controleeeE";
        Cursor resultadoCliente = selectCMPPSi(new String[] {"salvaDados"}, new String[] {
                "sd_campo1",
                "sd_campo2"
        }, "sd_controle=?", new String[] {controle}, null);
        try {
            if (resultadoCliente.getCount() > 0) {
                // The update matches every row under that key, so if duplicates ever existed they
                // would all receive the same values.
                updatePSi("salvaDados",
                        new String[] {
                                "sd_campo1",
                                "sd_campo2",
                                "sd_campo3"
                        },
                        new String[] {
                                controlePedido,
                                controleProduto,
                                sequencia
                        }, new String[] {"sd_controle='" + controle + "'"});
            } else {
                insertPSi("salvaDados",
                        new String[] {
                                "sd_controle",
                                "sd_campo1",
                                "sd_campo2",
                                "sd_campo3"
                        },
                        new String[] {
                                controle,
                                controlePedido,
                                controleProduto,
                                sequencia
                        });
            }
        } finally {
            resultadoCliente.close();
        }
    }

    /**
     * Returns the three values saved by salvaPedidoControleProduto as order, product, sequence.
     * When the row is missing, all three elements stay null rather than "".
     */
    public String[] recebeValoresPedido() {
        /*
        Controle 0 - controlePedido
        Controle 1 - controleProduto
        Controle 2 - sequencia
         */
        String controle = "pedidos_controleeeE";
        String[] retorno = new String[3];
        Cursor resultadoCliente = selectCMPPSi(new String[] {"salvaDados"}, new String[] {
                "sd_campo1",
                "sd_campo2",
                "sd_campo3"
        }, "sd_controle=?", new String[] {controle}, null);
        try {
            if (resultadoCliente.getCount() > 0) {
                resultadoCliente.moveToFirst();
                retorno[0] = resultadoCliente.getString(resultadoCliente.getColumnIndex("sd_campo1"));
                retorno[1] = resultadoCliente.getString(resultadoCliente.getColumnIndex("sd_campo2"));
                retorno[2] = resultadoCliente.getString(resultadoCliente.getColumnIndex("sd_campo3"));
            }
        } finally {
            resultadoCliente.close();
        }
        return retorno;
    }

    /**
     * Returns the quantity on the order line for that product and combination sequence, or "0"
     * when there is no such line.
     */
    public String retornaQuantidadeCombinacao(String controlePedido, String controleProduto, String controleCombinacao) {
        String retorno = "0";
        Cursor requisicaoProduto = selectCMPPSi(new String[] {"requisicao_produto"}, new String[] {
                "rqp_sq_combinacao",
                "rqp_combinacao03",
                "rqp_controle",
                "rqp_quantidade"
        },
                "rqp_controle=? AND " +
                        "rqp_cd_produto=? AND " +
                        "rqp_sq_combinacao=? ",
                new String[] {
                        controlePedido,
                        controleProduto,
                        controleCombinacao
                },
                null);
        try {
            if (requisicaoProduto.getCount() > 0) {
                requisicaoProduto.moveToFirst();
                retorno = requisicaoProduto.getString(requisicaoProduto.
                        getColumnIndex("rqp_quantidade"));
            }
        } finally {
            requisicaoProduto.close();
        }
        return retorno;
    }

    /**
     * Builds the quantity list for a product in the two order-entry modes. It starts from the
     * lines already on the order, then lets the pending multiple-selection list in salvaDados
     * (produtosListaMultiplos) replace or extend them. Any other modoSelecao returns "".
     */
    public String montaListaQuantidade(String modoSelecao, String controlePedido, String controleProduto,
                                       String combinacao01, String combinacao02,
                                       String combinacao03){
        String retorno = "";

        if (modoSelecao.equals("PRODPED_MULTIPLO") ||
            modoSelecao.equals("PRODPED_NORMAL")) { //Modo normal ou multiplos//

            BancoDeFuncoes bf = new BancoDeFuncoes();

            String[] tabela = new String[]{"requisicao_produto"};
            String[] camposRetorno = new String[]{
                    "rqp_sq_combinacao",
                    "rqp_combinacao03",
                    "rqp_controle",
                    "rqp_quantidade"
            };
            // Lines are read per product and ordered by rqp_sequencia, so list entries follow the
            // order in which lines were entered.
            String where = "rqp_controle=? AND " +
                    "rqp_cd_produto=?";
            String[] whereColunas = new String[]{controlePedido, controleProduto};
            String[] orderBy = new String[]{"rqp_sequencia"};
            String colunaQuantidade = "rqp_quantidade";

            Cursor requisicaoProduto = selectCMPPSi(tabela, camposRetorno, where, whereColunas, orderBy);
            try {
                // The product counts as combined when any of the three combination codes is
                // non-empty; only then is a per-combination list built.
                if (!combinacao01.equals("") || !combinacao02.equals("") || !combinacao03.equals("")) { //EXISTE COMBINACAO//
                    retorno = "";
                    if (requisicaoProduto.getCount() > 0) {
                        String sqCombinacao;
                        String descCombinacao;
                        String disponivel;
                        String quantidade;
                        while (requisicaoProduto.moveToNext()) {
                            descCombinacao = "";
                            sqCombinacao = requisicaoProduto.getString(requisicaoProduto.
                                    getColumnIndex("rqp_sq_combinacao"));
                            // With a third-level combination, the stored text is used as the
                            // description and availability is shown as "0".
                            if (!combinacao03.equals("")) {
                                descCombinacao = requisicaoProduto.getString(requisicaoProduto.
                                        getColumnIndex("rqp_combinacao03"));
                                disponivel = "0";
                            } else {
                                // Exactly one of the first two levels set uses that level's
                                // description. Both set (further down) joins the level-1 and
                                // level-2 descriptions with a space.
                                if (!combinacao01.equals("") && combinacao02.equals("")) {
                                    descCombinacao = retornaCombinacao01("CODIGO", combinacao01, sqCombinacao);
                                }
                                if (combinacao01.equals("") && !combinacao02.equals("")) {
                                    descCombinacao = retornaCombinacao02("CODIGO", combinacao02, sqCombinacao);
                                }
                                if (!combinacao01.equals("") && !combinacao02.equals("")) {
                                    String solicitaCombinacao01 = retornaCombinacao01("CODIGO", combinacao01, sqCombinacao);
                                    String solicitaCombinacao02 = retornaCombinacao02("CODIGO", combinacao02, sqCombinacao);
                                    descCombinacao = solicitaCombinacao01 + " " + solicitaCombinacao02;
                                }
                                // Stock is looked up for every first- and second-level combination
                                // line.
                                disponivel = retornaCombinacaoEstoque(controleProduto, sqCombinacao);
                            }
                            quantidade = requisicaoProduto.getString(requisicaoProduto.getColumnIndex(colunaQuantidade));
                            // Each line is folded into the running text by editaListaQuantidade.
                            retorno = bf.editaListaQuantidade(retorno, sqCombinacao, descCombinacao, disponivel, quantidade);
                        }
                    }
                } else { //NAO POSSUI COMBINACAO E O PRODUTO FAZ PARTE DA REQUISICAO//
                    // Without combinations the result is the first line's quantity, or "0" when
                    // the product is not on the order.
                    retorno = "0";
                    if (requisicaoProduto.getCount() > 0) {
                        requisicaoProduto.moveToFirst();
                        retorno = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
                    }
                }
            } finally {
                requisicaoProduto.close();
            }

            // Pending selections, ordered by their sd_campo4 sequence, are read next and take
            // priority over saved lines.
            String nomeLista = "produtosListaMultiplos";
            Cursor resultado = selectCMPPSi(new String[] {"salvaDados"}, new String[] {
                            "sd_campo1",
                            "sd_campo2",
                            "sd_campo3",
                            "sd_campo4",
                            "sd_campo5",
                            "sd_campo6"
                    },
                    "sd_controle=? AND " + "sd_campo1=? ",
                    new String[] {nomeLista, controleProduto},
                    new String[] {"sd_campo4"});
            try {
                if (resultado.getCount() > 0) {
                    String sqCombinacao;
                    String descCombinacao;
                    String disponivel;
                    String quantidade;

                    // Without combinations, the first pending quantity (sd_campo2) replaces the
                    // order's value outright.
                    if (combinacao01.equals("") && combinacao02.equals("") && combinacao03.equals("")) {
                        resultado.moveToFirst();
                        retorno = resultado.getString(resultado.getColumnIndex("sd_campo2"));
                    } else {
                        String combinacaoRecebida01;
                        String combinacaoRecebida02;
                        // With combinations, each pending entry is folded into retorno after the
                        // order lines, so both sources end up in the list.
                        while (resultado.moveToNext()) {
                            descCombinacao = "";
                            sqCombinacao = resultado.getString(resultado.getColumnIndex("sd_campo5"));
                            if (!combinacao03.equals("")) {
                                descCombinacao = resultado.getString(resultado.getColumnIndex("sd_campo6"));
                            } else {
                                if (!combinacao01.equals("") && combinacao02.equals("")) {
                                    descCombinacao = resultado.getString(resultado.getColumnIndex("sd_campo6"));
                                }
                                if (combinacao01.equals("") && !combinacao02.equals("")) {
                                    descCombinacao = resultado.getString(resultado.getColumnIndex("sd_campo6"));
                                }
                                // With two combination levels, the pending sequence goes through
                                // montaCombinacaoNumero twice, once in each argument slot, before
                                // each level is described.
                                if (!combinacao01.equals("") && !combinacao02.equals("")) {
                                    combinacaoRecebida01 = bf.montaCombinacaoNumero(sqCombinacao, "", "");
                                    combinacaoRecebida02 = bf.montaCombinacaoNumero("", sqCombinacao, "");
                                    descCombinacao = retornaCombinacao01("CODIGO", combinacao01, combinacaoRecebida01)
                                            + " " + retornaCombinacao02("CODIGO", combinacao02, combinacaoRecebida02);
                                }
                            }
                            // Unlike the first pass, availability is looked up for every pending
                            // entry, including third-level ones.
                            disponivel = retornaCombinacaoEstoque(controleProduto, sqCombinacao);
                            quantidade = resultado.getString(resultado.getColumnIndex("sd_campo2"));
                            retorno = bf.editaListaQuantidade(retorno, sqCombinacao, descCombinacao, disponivel, quantidade);
                        }
                    }
                } else {
                    // Logged when there are no pending entries; retorno keeps what the first pass
                    // built.
                    Log.e("NOMULTIPLO", "Sem produtos para adicionar");
                }
            } finally {
                resultado.close();
            }
        }
        return retorno;
    }

    /**
     * Builds one block per order line of the product in the form
     * {sequence|description|available|quantity}, with availability from retornaCombinacaoEstoque.
     */
    public String montaListaCombinacoes(String controlePedido, String controleProduto,
                                        String combinacao01, String combinacao02,
                                        String combinacao03) {
        new BancoDeFuncoes();

        String retorno = "";

        Cursor requisicaoProduto = selectCMPPSi(new String[] {"requisicao_produto"}, new String[] {
                        "rqp_sq_combinacao",
                        "rqp_controle",
                        "rqp_quantidade"
                },
                "rqp_controle=? AND " +
                        "rqp_cd_produto=?",
                new String[] {
                        controlePedido,
                        controleProduto
                },
                null);
        try {
            if (requisicaoProduto.getCount() > 0) {
                String sqCombinacao;
                String descCombinacao;
                String disponivel;
                String quantidade;
                while (requisicaoProduto.moveToNext()) {
                    sqCombinacao = requisicaoProduto.
                            getString(requisicaoProduto.getColumnIndex("rqp_sq_combinacao"));
                    descCombinacao = " TESTE ";
                    disponivel = retornaCombinacaoEstoque(controleProduto, sqCombinacao);
                    quantidade = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
                    // Blocks are appended with no separator, so two lines give "{...}{...}"; a
                    // product not on the order gives "".
                    retorno += "{" + sqCombinacao + "|" + descCombinacao + "|" + disponivel + "|" + quantidade + "}";
                }
            }
        } finally {
            requisicaoProduto.close();
        }
        return retorno;
    }

    /**
     * Returns the product's three combination codes normalized so callers can simply test for "".
     * [0] and [1] are level codes where "0" means none, and [2] is kept only when both of those
     * are "0" and it is neither "N" nor empty.
     */
    public String[] retornaCombinacaoProduto(String controleProduto) {
        String[] retorno = new String[3];
        retorno[0] = "";
        retorno[1] = "";
        retorno[2] = "";

        Cursor resultadoCmb = selectCMPPSi(new String[] {"produto"}, new String[] {
                        "prd_cd_combinacao01",
                        "prd_cd_combinacao02",
                        "prd_combinacao03"
                },
                "Prd_controle =?",
                new String[] {
                        controleProduto
                },
                null);
        try {
            if (resultadoCmb.getCount() > 0) {
                resultadoCmb.moveToFirst();
                retorno[0] = resultadoCmb.getString(resultadoCmb.getColumnIndex("prd_cd_combinacao01"));
                retorno[1] = resultadoCmb.getString(resultadoCmb.getColumnIndex("prd_cd_combinacao02"));
                retorno[2] = resultadoCmb.getString(resultadoCmb.getColumnIndex("prd_combinacao03"));
            }
        } finally {
            resultadoCmb.close();
        }

        // Examples: ("0","0","C") becomes ["","","C"]. ("5","0","N") takes the else branch, which
        // clears [2], then the check below blanks [1], giving ["5","",""]. An unknown product
        // gives ["","",""].
        if (retorno[0].equals("0") && retorno[1].equals("0") && (!retorno[2].equals("N") && !retorno[2].equals(""))) {
            retorno[0] = "";
            retorno[1] = "";
        } else {
            retorno[2] = "";
        }

        if (retorno[0].equals("0")) {
            retorno[0] = "";
        }

        if (retorno[1].equals("0")) {
            retorno[1] = "";
        }

        return retorno;
    }

    /**
     * Looks up one active combination_produto row for level 1 or 2 of a combined sequence and
     * returns {cmp_codigo, cmp_sequencia, cmp_referencia}. All three are "" when nothing matches
     * or SQcombinacao is empty.
     */
    public String[] retornaCombinacaoDetalhes(String numeroCombinacao, String combinacao, String SQcombinacao) {
        String codigo = "";
        String sequencia = "";
        String referencia = "";
        if (!SQcombinacao.equals("")) {
            String controleCombinacao = "";
            // Level 1 uses the last three digits of the combined sequence and level 2 everything
            // before them, e.g. "12003" gives "3" for level 1 (from "003") and "12" for level 2. A
            // value of three characters or fewer is used whole for either level.
            if (numeroCombinacao.equals("1")) {
                if (SQcombinacao.length() > 3) {
                    controleCombinacao = SQcombinacao.substring(SQcombinacao.length() - 3);
                } else {
                    controleCombinacao = SQcombinacao;
                }
                // Strips leading zeros only, so "003" becomes "3" and "000" becomes "".
                controleCombinacao = controleCombinacao.replaceAll("^0*", "");
            }

            if (numeroCombinacao.equals("2")) {
                if (SQcombinacao.length() > 3) {
                    controleCombinacao = SQcombinacao.substring(0, SQcombinacao.length() - 3);
                } else {
                    controleCombinacao = SQcombinacao;
                }
                controleCombinacao = controleCombinacao.replaceAll("^0*", "");
            }
            // Any numeroCombinacao other than "1" or "2" leaves the sequence as "", which can only
            // match a cmp_sequencia of ''. The cmp_inativo<>'S' condition skips inactive entries.
            Cursor resCombinacao = selectCMPPSi(new String[] {"combinacao_produto"}, new String[] {
                            "cmp_codigo",
                            "cmp_sequencia",
                            "cmp_referencia"
                    },
                    "cmp_controle =? AND " +
                            "cmp_posicao =? AND " +
                            "cmp_sequencia =? AND " +
                            "cmp_inativo<>'S' ",
                    new String[] {
                            combinacao,
                            numeroCombinacao,
                            controleCombinacao
                    },
                    null);
            try {
                if (resCombinacao.getCount() > 0) {
                    resCombinacao.moveToFirst();
                    codigo = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_codigo"));
                    sequencia = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_sequencia"));
                    referencia = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_referencia"));
                }
            } finally {
                resCombinacao.close();
            }
        }

        // The three values come back in the order code, sequence, reference.
        String[] retorno = new String[] {
                codigo,
                sequencia,
                referencia,
        };

        return retorno;
    }

    /**
     * Describes the level-1 part of a combined sequence. tipo CODIGO, in any letter case, returns
     * "cmp_referencia cmp_codigo"; SEQUENCIA returns cmp_sequencia; any other tipo returns "".
     */
    public String retornaCombinacao01(String tipo, String combinacao01, String SQcombinacao) {
        String retorno = "";
        tipo = tipo.toUpperCase();

        if (!SQcombinacao.equals("")) {
            String controleCombinacao = "";
            // e.g. "12003" keeps "003" and "7" stays "7".
            if (SQcombinacao.length() > 3) {
                controleCombinacao = SQcombinacao.substring(SQcombinacao.length() - 3);
            } else {
                controleCombinacao = SQcombinacao;
            }
            // Leading zeros go so the value matches cmp_sequencia as stored, e.g. "003" becomes
            // "3".
            controleCombinacao = controleCombinacao.replaceAll("^0*", "");

            Cursor resCombinacao = selectCMPPSi(new String[] {"combinacao_produto"}, new String[] {
                            "cmp_codigo",
                            "cmp_sequencia",
                            "cmp_referencia"
                    },
                    "cmp_controle =? AND " +
                            "cmp_posicao =? AND " +
                            "cmp_sequencia =? AND " +
                            "cmp_inativo<>'S' ",
                    new String[] {
                            combinacao01,
                            "1",
                            controleCombinacao
                    },
                    null);
            try {
                if (resCombinacao.getCount() > 0) {
                    resCombinacao.moveToFirst();
                    // Reference first and code second, separated by one space.
                    if (tipo.equals("CODIGO")) {
                        retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_referencia"))
                                + " " + resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_codigo"));
                    } else if (tipo.equals("SEQUENCIA")) {
                        retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_sequencia"));
                    }
                }
            } finally {
                resCombinacao.close();
            }
        }
        // trim removes the space left over when the reference or the code is empty.
        return retorno.trim();
    }

    /**
     * Level-2 counterpart of retornaCombinacao01, matched on cmp_posicao 2. There is no
     * empty-input check, so an empty SQcombinacao searches for a cmp_sequencia of ''.
     */
    public String retornaCombinacao02(String tipo, String combinacao02, String SQcombinacao) {
        String retorno = "";
        tipo = tipo.toUpperCase();

        // A value longer than three characters loses its last three, e.g. "12003" becomes "12".
        // Shorter values such as "45" are used whole, the same text retornaCombinacao01 would use.
        String controleCombinacao = SQcombinacao;
        if (SQcombinacao.length() > 3) {
            controleCombinacao = SQcombinacao.substring(0, SQcombinacao.length() - 3);
        }
        controleCombinacao = controleCombinacao.replaceAll("^0*", "");
        Cursor resCombinacao = selectCMPPSi(new String[] {"combinacao_produto"}, new String[] {
                        "cmp_codigo",
                        "cmp_sequencia",
                        "cmp_referencia"
                },
                "cmp_controle =? AND " +
                        "cmp_posicao =? AND " +
                        "cmp_sequencia =? AND " +
                        "cmp_inativo<>'S' ",
                new String[] {
                        combinacao02,
                        "2",
                        controleCombinacao
                },
                null);
        try {
            if (resCombinacao.getCount() > 0) {
                resCombinacao.moveToFirst();
                if (tipo.equals("CODIGO")) {
                    retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_referencia"))
                            + " " + resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_codigo"));
                } else if (tipo.equals("SEQUENCIA")) {
                    retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_sequencia"));
                }
            }
        } finally {
            resCombinacao.close();
        }
        return retorno.trim();
    }

    /**
     * Level-3 lookup: the whole sequence, minus its leading zeros, is matched at cmp_posicao 3,
     * and CODIGO returns cmp_codigo alone, without a reference.
     */
    public String retornaCombinacao03(String tipo, String combinacao03, String SQcombinacao) {
        String retorno = "";
        tipo = tipo.toUpperCase();

        if (!SQcombinacao.equals("")) {
            String controleCombinacao = SQcombinacao;
            // e.g. "0042" becomes "42".
            controleCombinacao = controleCombinacao.replaceAll("^0*", "");

            Cursor resCombinacao =
            selectCMPPSi(new String[] {"combinacao_produto"}, new String[] {
                            "cmp_codigo",
                            "cmp_sequencia",
                    },
                    "cmp_controle =? AND " +
                            "cmp_posicao =? AND " +
                            "cmp_sequencia =? AND " +
                            "cmp_inativo<>'S' ",
                    new String[] {
                            combinacao03,
                            "3",
                            controleCombinacao,
                    },
                    null);
            try {
                if (resCombinacao.getCount() > 0) {
                    resCombinacao.moveToFirst();
                    // Only cmp_codigo and cmp_sequencia are projected, so only these two tipo
                    // values return anything.
                    if (tipo.equals("CODIGO")) {
                        retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_codigo"));
                    } else if (tipo.equals("SEQUENCIA")) {
                        retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_sequencia"));
                    }
                }
            } finally {
                resCombinacao.close();
            }
        }
        return retorno.trim();
    }

    /**
     * Available stock for one product and combination from its estoque_externo row: ese_estoque is
     * combined with ese_saldo and ese_requisicao through subtracaoPSi, and results of zero or
     * below are reported as "0".
     */
    public String retornaCombinacaoEstoque(String controleProduto, String sqCombinacao) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        String estoqueRetorno = "0";

        // Only the first matching row is used, whereas estoqueProduto adds up all of a product's
        // rows.
        Cursor resultado = selectCMPPSi(new String[] {"estoque_externo"}, new String[] {
                        "ese_estoque",
                        "ese_saldo",
                        "ese_requisicao"
                },
                "ese_cd_produto =? AND " +
                "ese_sq_combinacao =? ",
                new String[] {
                        controleProduto,
                        sqCombinacao
                },
                null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                String estoque = resultado.getString(resultado.getColumnIndex("ese_estoque"));
                String saldo = resultado.getString(resultado.getColumnIndex("ese_saldo"));
                String requisicao = resultado.getString(resultado.getColumnIndex("ese_requisicao"));

                // The balance is applied first and the requisition second, and the intermediate
                // value is formatted.
                estoqueRetorno = bf.subtracaoPSi(estoque, saldo);
                estoqueRetorno = bf.formataPreco(bf.subtracaoPSi(estoqueRetorno, requisicao));

                // Both negative and zero results become "0".
                if (bf.valorMenorPSi(estoqueRetorno, "0") || bf.valorIgualPSi(estoqueRetorno, "0")) {
                    estoqueRetorno = "0";
                }
            }
        } finally {
            resultado.close();
        }
        // Formatted once more so that the no-row default "0" comes out in the same format as a
        // computed value.
        return bf.formataPreco(estoqueRetorno);
    }

    /**
     * Stores valor under a key in salvaDados, one row per key, with the key in sd_controle and the
     * value in sd_campo1. An existing row is updated, otherwise a row is inserted.
     */
    public void salvaValor(String tabelaControle, String valor) {
        Cursor resultadoCliente = selectCMPPSi(
                new String[] {"salvaDados"},
                new String[] {
                        "sd_campo1"
                },
                "sd_controle=?",
                new String[] {tabelaControle},
                null);
        try {
            // The check-then-write pair keeps a single row per key as long as all writes for that
            // key go through this method.
            if (resultadoCliente.getCount() > 0) {
                updatePSi(
                        "salvaDados",
                        new String[] {"sd_campo1"},
                        new String[] {valor},
                        new String[] {"sd_controle='" + tabelaControle + "'"});
            } else {
                insertPSi(
                        "salvaDados",
                        new String[] {
                                "sd_controle",
                                "sd_campo1"
                        },
                        new String[] {
                                tabelaControle,
                                valor
                        });
            }
        } finally {
            resultadoCliente.close();
        }
    }

    /**
     * Reads sd_campo1 of the first row under the key. Returns "" when there is none, which many
     * callers treat as "not set".
     */
    public String recebeValorSalvo(String tabelaRetorno) {
        String retorno = "";
        Cursor resultadoCliente = selectCMPPSi(
                new String[] {"salvaDados"},
                new String[] {
                        "sd_campo1"
                },
                "sd_controle=?",
                new String[] {
                        tabelaRetorno
                },
                null);
        try {
            // Keys that were never written and keys holding "" look the same to callers.
            if (resultadoCliente.getCount() > 0) {
                resultadoCliente.moveToFirst();
                retorno = resultadoCliente.getString(resultadoCliente.
                        getColumnIndex("sd_campo1"));
            }
        } finally {
            resultadoCliente.close();
        }
        return retorno;
    }

    /**
     * True when the client has at least one due record dated before today with a positive balance.
     * The date comparison is textual, so dcv_data_vencimento and dataAtual must share a sortable
     * layout such as yyyy-mm-dd.
     */
    public boolean clienteComValorEmAtraso(String nomeCliente) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        boolean atrasado = false;
        // The client code and today's date are both bound as text.
        Cursor vencimentosReceber = selectCMPPSi(
                new String[] {"documentos_vencimento"},
                new String[] {
                        "dcv_saldo"
                },
                "dcv_cd_cadastro=? AND " +
                        "dcv_data_vencimento < ?",
                new String[] {
                        nomeCliente,
                        bf.dataAtual()
                },
                null);
        try {
            if (vencimentosReceber.getCount() > 0 ) {
                // Every due row is checked until one with a positive balance is found.
                while (!atrasado && vencimentosReceber.moveToNext()) {
                    // getDouble reads the TEXT balance as a number; an empty or non-numeric text
                    // reads as 0.0 and does not count.
                    if(vencimentosReceber.getDouble(vencimentosReceber.getColumnIndex(
                            "dcv_saldo")) > 0.00) {
                        atrasado = true;
                    }
                }
            }
        } finally {
            vencimentosReceber.close();
        }
        return atrasado;
    }
    /****
     * CLIENTE >>>>>>>>>>>>>>>>>>>>>>>>>
     */
	
	//Retorna o valor em atraso do cliente
   	public String clienteValorAtraso(String cadastro){

    	// Adds up dcv_saldo of every record due before today for the client, through somaPSi
    	// starting from "0", and returns the total formatted. When nothing is overdue, the
    	// formatted "0" comes back.
    	String[] valoresCondicao = new String[2];
    	valoresCondicao[0] = cadastro;
    	BancoDeFuncoes bf = new BancoDeFuncoes();
    	String vReais = "0";
    	
    	String[] tabelas = new String[]{"documentos_vencimento"};
    	String[] camposRetorno = new String[]{"dcv_saldo" };
    	String where = "dcv_cd_cadastro=? AND dcv_data_vencimento < ?";
    	// Today's date is placed in the second bind slot after the array has been created.
    	valoresCondicao[1] = bf.dataAtual();
    	
		Cursor vencimentosReceber = this.selectCMPPSi(tabelas,camposRetorno,where, valoresCondicao,null);    
		try{
			if(vencimentosReceber.getCount() > 0) {
		    	while (vencimentosReceber.moveToNext()){
		    		// Balances are taken as text and handed to somaPSi.
		    		vReais = bf.somaPSi(vReais , vencimentosReceber.getString(vencimentosReceber.getColumnIndex("dcv_saldo")));
		    	}
			}
		}
		finally {
			vencimentosReceber.close();
		}

	// The accumulated text is formatted only once, at the end.
	return bf.formataPreco(vReais);
}	
    
	//Retorna a situação do cliente como descrição
	public String getSituacao(String ctrSituacao){
    	// Maps a collection status code to a label. "" returns "", listed codes return their text,
    	// and 0 or any unlisted number returns a single space.
    	String retorno = "";
    	
    	// Checked before parsing because parseInt cannot handle an empty string.
    	if (ctrSituacao.equals("")){
    		return retorno;
    	}
    	
    	// parseInt throws NumberFormatException for any other non-numeric input, including
    	// surrounding spaces.
    	int situacao = Integer.parseInt(ctrSituacao);
    	
		switch (situacao) {
		case 0:
			retorno = " ";
			break;
		case 10:
			retorno = "Cartório";
			break;
		case 20:
			retorno = "Protesto";
			break;
		case 30:
			retorno = "Vendedor";
			break;
		case 35:
			retorno = "Cob.Ext";
			break;
		case 40:
			retorno = "Cob.Jud";
			break;
		case 50:
			retorno = "Rec.Judicial";
			break;
		case 900:
			retorno = "Perda";
			break;
		default:
			retorno = " ";
			break;
		}
	   			
		return retorno;
		
    }
    
    /****
     * SYNC >>>>>>>>>>>>>>>>>>>>>>>>>
     */
    
    public void sincronizacaoRegistro (String data, String hora){
		// Upserts the usu_diverso row with type -1, code SINCRONIZACAO and sequence 0, storing the
		// date in usd_dta_01 and the time in Usd_chr_01.
		String[] tabelas = new String[]{"usu_diverso"};
		String[] camposRetorno = new String[]{"usd_dta_01"};
		String where = "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=?";
		// The same three-part key is used by ultimaSincronizacaoData.
		String[] valoresCondicao = new String[]{"-1","SINCRONIZACAO","0"};
		Cursor resultadoSincronizacao = selectCMPPSi(tabelas,camposRetorno,where, valoresCondicao,null);
		try{
			// The update condition repeats the key as literals. Usd_tipo and Usd_sequencia are
			// TEXT columns, so the unquoted -1 and 0 are compared as text through column affinity
			// and still match the stored '-1' and '0'.
			if(resultadoSincronizacao.getCount()>0){
				//ja existe, faz update
				updatePSi ("usu_diverso",new String[]{"usd_dta_01","Usd_chr_01"},new String[]{data,hora},new String[]{"Usd_tipo= -1 AND Usd_codigo='SINCRONIZACAO' AND Usd_sequencia=0 "});
			}else{
				//cria novo registro
				insertPSi("usu_diverso", new String[]{"Usd_tipo","Usd_codigo","Usd_sequencia","usd_dta_01","Usd_chr_01"},new String[]{"-1","SINCRONIZACAO","0",data,hora}	);
			}	
		}
		finally {
			resultadoSincronizacao.close();
		}
    }
    
    /**
     * Returns "" when no sync marker row exists. When the marker exists, the value saved under
     * ULTIMA_ATUALIZACAO is returned instead of the marker's own date, and if that value is empty
     * a fixed fallback date is used.
     */
    public String ultimaSincronizacaoData (){
    	String retorno = "";
		String[] tabelas = new String[]{"usu_diverso"};
		String[] camposRetorno = new String[]{"usd_dta_01"};
		String whereUsuDiverso = "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=?";
		String[] valoresCondicaoUsuDiverso = new String[]{"-1","SINCRONIZACAO","0"};
		Cursor dataUltimaSincronizacao = this.selectCMPPSi(tabelas,camposRetorno,whereUsuDiverso, valoresCondicaoUsuDiverso, null);
		try{ 
			if(dataUltimaSincronizacao.getCount() > 0) {
				dataUltimaSincronizacao.moveToFirst();
				// Dashes are removed only to test for emptiness, so a marker row whose date is
				// empty also returns "".
				retorno = dataUltimaSincronizacao.getString(dataUltimaSincronizacao.getColumnIndex("usd_dta_01")).replace("-", "");
			}
		}
		finally {
			dataUltimaSincronizacao.close();
		}
		// Returning here means no synchronization has been recorded yet.
		if (retorno.equals("")){
			return retorno;
		}
		
		retorno = this.getUltimaDataSincronizacao();
		
		if (retorno.equals("")){
			// Fixed fallback used when a marker exists but no last-update value has been saved.
			retorno = "2020-05-28";
		}
		
		return retorno;
    }
    
    /****
     * GERENCIAMENTO ### >>>>>>>>>>>>>>>>>>>>>>>>>
     */
    
    //Retorna os valores da coluna da tabela, cada um precedido de ";"
    public String retornaDatabaseColuna(String tabela, String coluna){
    	// Concatenates every value of one column, each preceded by ";", e.g. values a and b give
    	// ";a;b". An empty table gives "".
    	String retorno = "";

		String[] tabelas = new String[]{tabela};
		String[] camposRetorno = new String[]{coluna};
		Cursor resultado = selectCMPPSi(tabelas,camposRetorno,null, null, null);
		try{
        	if (resultado.getCount() > 0){
        		while (resultado.moveToNext()){
        			// A null value becomes the text "null" through string concatenation.
        			retorno = retorno+";"+resultado.getString(resultado.getColumnIndex(coluna));
        		}
        	}	
		}
		finally {
			resultado.close();
		}
		
    	return retorno;
    }
    
    /***
     * Monta uma cláusula IN com os valores não vazios da coluna
     */
    public String retornaIN(String tabela, String coluna, String where){
    	// Collects the non-null, non-empty values of a column under a literal WHERE with no bind
    	// arguments. It returns " IN (list) " with the values joined by adicionaPalavra, or ""
    	// when nothing qualified. Callers append the result after a column name, or strip "IN ("
    	// and ")" to reuse the bare list.
    	String retorno = "";
    	ArrayList<String> modoIN = new ArrayList<String>();

		String[] tabelas = new String[]{tabela};
		String[] camposRetorno = new String[]{coluna};
		// where is passed with no arguments, so it must be complete SQL text; null selects every
		// row.
		Cursor resultado = selectCMPPSi(tabelas,camposRetorno,where, null, null);
		try{
        	if (resultado.getCount() > 0){
        		while (resultado.moveToNext()){
        			// Null and "" values are skipped so they never become empty list items.
        			if(
        				resultado.getString(resultado.getColumnIndex(coluna)) != null && 
        				!resultado.getString(resultado.getColumnIndex(coluna)).equals("")){
        					modoIN.add(resultado.getString(resultado.getColumnIndex(coluna)));
        			}
        		}
        	}	
		}
		finally {
			resultado.close();
		}
		
		BancoDeFuncoes bf = new BancoDeFuncoes();
		String retornoIN = bf.adicionaPalavra(",", modoIN);
		
		// "" is returned instead of " IN () ", and callers test for it before building a
		// statement.
		if (!retornoIN.equals("")){
			retorno = " IN ("+retornoIN+") ";
		}
		
		return retorno;
    }
    
    /***
     *  HELPER >>>>>>>>>>>>>>>>>>>>>>>>>
     */
    
    public ArrayList<String> retornaListaImagens(){ 
    	// Lists product pictures as "controle__sequences", one entry per img_controle of type PRD,
    	// with that product's sequences sorted numerically, e.g. sequences 3, 1 and 2 for product
    	// 15 give "15__1,2,3".
    	ArrayList<String> retorno = new ArrayList<String>();
		String[] tabelas = new String[]{"imagem"};
		// GROUP_CONCAT joins each group's sequences with commas in no guaranteed order, which is
		// why the result is sorted below.
		String[] camposRetorno = new String[]{"img_controle"," GROUP_CONCAT(  img_sequencia) img_sequencia"};
		String whereIMG = "img_tipo=?";
		String[] valoresConsultaIMG = new String []{"PRD"};
		String groupByIMG = "img_controle";
		String[] orderByIMG = new String[]{"img_controle"};
		Cursor resultado = selectAvancadoPSi(tabelas,camposRetorno,whereIMG,valoresConsultaIMG,groupByIMG,null,orderByIMG);
		try{
        	if (resultado.getCount() > 0){
        		while (resultado.moveToNext()){
        			//ordena sequencia
        			String sequenciaNova = ordenaNumerosString(resultado.getString(resultado.getColumnIndex("img_sequencia")).trim());
        			retorno.add(resultado.getString(resultado.getColumnIndex("img_controle"))+"__"+sequenciaNova);
        		}
        	}
		}
		finally {
			resultado.close();
		}
		
	return retorno;
}
    
    
    
    /**
     * Removes duplicates while keeping first-seen order, e.g. [3,1,3,2] becomes [3,1,2]. An empty
     * input returns a new empty list.
     */
    public ArrayList<Integer> removeValoresDuplicados (ArrayList<Integer> numeros){
    	ArrayList<Integer> retorno = new ArrayList<Integer>();
    	
    	// LinkedHashSet drops repeats while keeping insertion order, and the result is copied back
    	// into a new ArrayList.
    	if (!numeros.isEmpty()){
	    	
	        // Create a new ArrayList
	        ArrayList<Integer> listaNumeros = new ArrayList<Integer>(numeros);           
	
	        // Create a new LinkedHashSet
	        LinkedHashSet<Integer> hashSet = new LinkedHashSet<Integer>(listaNumeros);
	
	        // Add the elements to ArrayList
	        retorno = new ArrayList<Integer>(hashSet);
    	}
    	
    	return retorno;
    }
    
    
    /**
     * Sorts a comma-separated list of integers numerically, e.g. "10, 9,1" becomes "1,9,10". Any
     * non-numeric item throws NumberFormatException, and so does an empty string, which splits
     * into one empty item.
     */
    public String ordenaNumerosString(String valor){
    	String[] numeros = valor.split(",");
    	Integer[] intValues = new Integer[numeros.length];
    	
    	for (int i = 0; i < numeros.length; i++) {
    		// trim lets items carry spaces around the commas.
    		intValues[i] = Integer.parseInt(numeros[i].trim());
    	}
    	
    	// Integer objects sort by value, so 10 comes after 9 instead of after 1 as it would in
    	// text order.
    	Arrays.sort(intValues);
    	
    	StringBuilder builder = new StringBuilder();
    	for(int i = 0; i < intValues.length ; i++) {
    		Integer intValue = intValues[i];
    		    builder.append(intValue);
    		    // No comma follows the last item.
    		    if (i < intValues.length-1) {
    		        builder.append(",");
    		    }
    	} 
		
		return builder.toString();
    }
    
    /****
     * REQUISICAO/VENDA(VNA)  >>>>>>>>>>>>>>>>>>>>>>>>>
     */

    
    public List<PedidosPOJO> retornaCondicoesCliente(String codigoCliente, boolean emAtraso, boolean temPdaAtivo){

        // Lists the payment conditions offered to a client as PedidosPOJO(controle, descricao,
        // conjunto). The -1 client gets all active conditions, a client in arrears only those with
        // cnd_tp_saldo 2, and any other client all active conditions ordered by how often that
        // client's documents used them.
        List<PedidosPOJO> LISTA_CONDICOES = new ArrayList<>();
		String condicaoControle = "";
		String condicaoDescricao = "";
		String condicaoConjunto = "";
		PedidosPOJO Condicoes;
		String condTemPda = "";
		// With temPdaAtivo, every path also requires cnd_pda='S'.
		if (temPdaAtivo) {
			condTemPda = " AND cnd_pda='S' ";
		}

		// The -1 client skips the usage ranking, since it has no documents of its own.
		if (codigoCliente.equals("-1")){
			Cursor condicao = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct"}, "cnd_uso='S' " + condTemPda, null, null);
			try {
				if (condicao.getCount() > 0) {
					while (condicao.moveToNext()) {
						condicaoControle = condicao.getString(condicao.getColumnIndex("cnd_controle"));
						condicaoDescricao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
						condicaoConjunto = condicao.getString(condicao.getColumnIndex("cnd_cd_cnj_mct"));
						Condicoes = new PedidosPOJO(condicaoControle, condicaoDescricao, condicaoConjunto);
						LISTA_CONDICOES.add(Condicoes);
					}
				}
			}
			finally {
				condicao.close();
			}
		}else{
			// In arrears, only conditions whose balance type is 2 are offered.
			if (emAtraso) {
				Cursor resultado = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct"}, "cnd_uso='S' AND cnd_tp_saldo=? " + condTemPda, new String[]{"2"}, null);
				try {
					if (resultado.getCount() > 0) {
						while (resultado.moveToNext()) {
							condicaoControle = resultado.getString(resultado.getColumnIndex("cnd_controle"));
							condicaoDescricao = resultado.getString(resultado.getColumnIndex("cnd_descricao"));
							condicaoConjunto = resultado.getString(resultado.getColumnIndex("cnd_cd_cnj_mct"));
							Condicoes = new PedidosPOJO(condicaoControle, condicaoDescricao, condicaoConjunto);
							LISTA_CONDICOES.add(Condicoes);
						}
					}
				}
				finally {
					resultado.close();
				}
			} else {


				SQLiteDatabase BANCO_DE_DADOS = this.getReadableDatabase();

				// The LEFT JOIN keeps conditions the client never used, with a count of 0, so they
				// come last instead of vanishing. The client code sits in the join condition
				// rather than in WHERE for that reason.
				Cursor condicao = BANCO_DE_DADOS.rawQuery(" SELECT cnd_controle, cnd_descricao, cnd_cd_cnj_mct,  count(dcm_cd_condicao) AS usoCondicao "
						+ " FROM condicao LEFT JOIN documentos_mestre ON cnd_controle=dcm_cd_condicao AND dcm_cd_cadastro = ?  "
						+ "WHERE cnd_uso = 'S' " + condTemPda + " GROUP BY cnd_controle ORDER BY usoCondicao DESC ", new String[]{codigoCliente});
				try {
					if (condicao.getCount() > 0) {
						while (condicao.moveToNext()) {
							condicaoControle = condicao.getString(condicao.getColumnIndex("cnd_controle"));
							condicaoDescricao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
							condicaoConjunto = condicao.getString(condicao.getColumnIndex("cnd_cd_cnj_mct"));
							Condicoes = new PedidosPOJO(condicaoControle, condicaoDescricao, condicaoConjunto);
							LISTA_CONDICOES.add(Condicoes);
						}
					}
				} finally {
					condicao.close();
				}
			}
		}

		return LISTA_CONDICOES;

    }


    public ArrayList<String> retornaPedidosData(String colaborador, String retornoTipo, String opcionalAno){
    	
    	ArrayList<String> listaAno = new ArrayList<String>();
    	ArrayList<String> listaMes = new ArrayList<String>();

    	String dataVendas = "";
    	String pedidosTotal = "";
    	String mesVenda = "";
    	String mesVendaTotal = "";
    	String ultimoAno = "";
    	
    	if (colaborador != null){
	    	//Pegando os anos das VENDAS
	        Cursor requisicaoAnos = selectAvancadoPSi(new String[]{"requisicao_mestre"},

	                                new String[]{" substr(rqm_data_registro,1,4) as anoVenda "," count(substr(rqm_data_registro,1,4)) as pedidoSoma "},

					                "rqm_data_fechamento IS NOT NULL AND rqm_cd_colaborador" + colaborador, null,

										" substr(rqm_data_registro,1,4) ", "", new String[]{"rqm_data_registro DESC"});
			try {
				if (requisicaoAnos.getCount() > 0) {
					int contador = 0;
					while (requisicaoAnos.moveToNext()) {
						dataVendas = requisicaoAnos.getString(requisicaoAnos.getColumnIndex("anoVenda"));
						pedidosTotal = requisicaoAnos.getString(requisicaoAnos.getColumnIndex("pedidoSoma"));
						//Pegar ultimo ano
						if (contador == 0) {
							// The first group is the newest year, because groups come out ordered
							// by registration date descending; it becomes the default year for the
							// month list.
							ultimoAno = dataVendas;
						}
						//Obtendo os anos do pedido
						listaAno.add(dataVendas + " (" + pedidosTotal + ")");
						contador++;
					}
				}
			}
			finally {
				requisicaoAnos.close();
			}
	        
	        // The month query runs only in MES mode.
	        if (retornoTipo.equals("MES")){
	        	
	        	// A non-empty opcionalAno replaces the newest year.
	        	if (!opcionalAno.equals("")){
	        		ultimoAno = opcionalAno;
	        	}
	    		
	    		// The header entry is added first, so it stays at the top.
	    		listaMes.add("Todos meses");

	        	//Pegando os meses
	    		Cursor requisicaoMestre = selectAvancadoPSi(new String[]{"requisicao_mestre"},

	                new String[]{" substr(rqm_data_registro,1,7) as mesVenda "," count(substr(rqm_data_registro,1,7)) as pedidoSoma "},

	                "rqm_data_fechamento IS NOT NULL AND rqm_cd_colaborador" + colaborador, null,

	                    " substr(rqm_data_registro,1,7) ", "", new String[]{"rqm_data_registro DESC"});
				try {
					if (requisicaoMestre.getCount() > 0) {
						while (requisicaoMestre.moveToNext()) {
							mesVenda = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("mesVenda"));
							mesVendaTotal = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("pedidoSoma"));
							// Months stored as all zeros are skipped.
							if (!mesVenda.equals("0000-00")) {
								String ano = mesVenda.substring(0, 4);
								// Only months of the chosen year are listed.
								if (ano.equals(ultimoAno)) {
									String mes = mesVenda.substring(5);
									switch (mes) {
										case "01":
											mes = " Janeiro";
											break;
										case "02":
											mes = " Fevereiro";
											break;
										case "03":
											mes = " Março";
											break;
										case "04":
											mes = " Abril";
											break;
										case "05":
											mes = " Maio";
											break;
										case "06":
											mes = " Junho";
											break;
										case "07":
											mes = " Julho";
											break;
										case "08":
											mes = " Agosto";
											break;
										case "09":
											mes = " Setembro";
											break;
										case "10":
											mes = " Outubro";
											break;
										case "11":
											mes = " Novembro";
											break;
										case "12":
											mes = " Dezembro";
											break;
									}

									// e.g. month "07" with 5 orders adds "(5) Julho"; the month
									// name already starts with a space.
									listaMes.add("(" + mesVendaTotal + ")" + mes);

								}
							}
						}
					}
				}
				finally {
					requisicaoMestre.close();
				}

	        }
    	}
    	//Arraylist retorno
    	ArrayList<String> retorno = new ArrayList<String>();
    	
    	if (retornoTipo.equals("ANO")){
    		// ANO with no years returns a single "" instead of an empty list.
    		if (listaAno.size() == 0){
    			listaAno.add("");
    		}
    		retorno.addAll(listaAno);
    	}else if (retornoTipo.equals("MES")){
    		// A list holding only the header means no month was found; it becomes a single "".
    		if (listaMes.size() == 1){
    			listaMes.clear();
        		listaMes.add("");
    		}
    		retorno.addAll(listaMes);
    	}

		
		return retorno;
    	
    }
    
    
      
    /**
     * True when a cadastro row exists for the client code.
     */
    public boolean clienteCadastrado(String cadastro){
    	boolean retorno = false;
    	

        Cursor resultado = selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_nome"}, "Cds_controle=?", new String[]{cadastro}, null);
        try{
            if (resultado.getCount() > 0){
                retorno = true;
            }
        }
        finally {
            resultado.close();
        }
    	return retorno;
    	
    }
    
    
    /**
     * Inserts or updates an order header keyed by collaborator and order number. An empty
     * cdCadastro means keep the current client: both the client and the collaborator are then read
     * back from the existing row.
     */
    public void requisicaoMestreSQLv2(
    		String controle,
    		String cdCadastro,
    		String colaborador,
    		String condicao,
    		String tipo,
    		String data_registro,
    		String codigo,
    		String meioControle,
    		String ordemCompra,
    		String psiCtrEmpresa,
    		String dataPrevisao,
    		String parametros
    		){

    		if (cdCadastro.equals("")){
    			Cursor retornaColaborador = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_cd_cadastro","rqm_cd_colaborador"}, "rqm_controle=?", new String[]{controle}, null);
                try{
                    if (retornaColaborador.getCount() > 0){
                        retornaColaborador.moveToFirst();
                        cdCadastro = retornaColaborador.getString(retornaColaborador.getColumnIndex("rqm_cd_cadastro"));
                        colaborador = retornaColaborador.getString(retornaColaborador.getColumnIndex("rqm_cd_colaborador"));
                    }else{
                        // Logged when the order has no header yet; client and collaborator then
                        // stay as passed.
                        Log.e("semDescricao"," O Pedido " + controle + " está sem colaborador. ",null);
                    }
                }
                finally {
                    retornaColaborador.close();
                }

    		}

            // These fields turn "" into "0" before saving; ordemCompra and parametros are saved as
            // given.
            condicao = removeCamposNull(condicao);
            tipo = removeCamposNull(tipo);
            data_registro = removeCamposNull(data_registro);
            codigo = removeCamposNull(codigo);
            meioControle = removeCamposNull(meioControle);
            psiCtrEmpresa = removeCamposNull(psiCtrEmpresa);
            dataPrevisao = removeCamposNull(dataPrevisao);
        	
    	    	// The empty projection selects all columns, because query writes * when the column
    	    	// array has no entries. Only the row count is used.
    	    	Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{}, "rqm_cd_colaborador=? AND rqm_controle=?", new String[]{colaborador,controle}, null);
                try{
                    if(requisicaoMestre.getCount() > 0) {
                        // The update key quotes both values with sqlEscapeString. String.valueOf
                        // turns null into the text "null" instead of throwing.
                        updatePSi ("requisicao_mestre",new String[]{"rqm_cd_cadastro","rqm_cd_colaborador","rqm_cd_condicao","rqm_tipo","rqm_data_registro","rqm_codigo","rqm_cd_meio_controle","rqm_cd_ordem_compra","psi_ctr_empresa","rqm_data_previsao","rqm_parametros"},new String[]{cdCadastro,colaborador,condicao,tipo,data_registro,codigo,meioControle,ordemCompra,psiCtrEmpresa,dataPrevisao,parametros},new String[]{"rqm_cd_colaborador=" + DatabaseUtils.sqlEscapeString(String.valueOf(colaborador)) + " AND rqm_controle= " + DatabaseUtils.sqlEscapeString(String.valueOf(controle)) + " "});
                    }else{
                        // A new header takes rqm_controle from controle, and SQLite fills
                        // rqm_idUnica as the rowid.
                        insertPSi("requisicao_mestre", new String[]{"rqm_controle","rqm_cd_cadastro","rqm_cd_colaborador","rqm_cd_condicao","rqm_tipo","rqm_data_registro","rqm_codigo","rqm_cd_meio_controle","rqm_cd_ordem_compra","psi_ctr_empresa","rqm_data_previsao","rqm_parametros"},new String[]{controle,cdCadastro,colaborador,condicao,tipo,data_registro,codigo,meioControle,ordemCompra,psiCtrEmpresa,dataPrevisao,parametros}	);
                    }
                }
                finally {
                    requisicaoMestre.close();
                }
    }
    
    




    //******************************************************************************************************************
    public void atualizaCadastroRequisicao(String controle, String cdCadastro){

        //atualiza o cadastro e o colaborador da requisição
        BancoDeFuncoes bf = new BancoDeFuncoes();

        // Moves an order to another client, taking the collaborator from colaboradorPedido, then
        // reevaluates the discount flag. The flag is first written as S at position 1 of
        // rqm_parametros and switches to N at the first line where valorMaiorPSi(descontoLimite,
        // liqAtual) holds.
        String [] cadastro = {
            cdCadastro,
            colaboradorPedido(cdCadastro)
        };

        // The client and collaborator are changed before the flag pass, so descontoMaximoExternoV3
        // sees the order's new client.
        updatePSi(
            "requisicao_mestre",
            new String[] {
                "rqm_cd_cadastro",
                "rqm_cd_colaborador"
            },
            cadastro,
            new String[] {
                "rqm_controle= "+DatabaseUtils.sqlEscapeString(controle)+" "
            }
        );

        //verifica se o desconto está acima do permitido e atualiza o parâmetro do pedido
        String [] tabelaMestre = {
            "requisicao_mestre"
        };
        String [] campoActionMestre = {
            "rqm_controle",
            "rqm_cd_condicao"
        };
        String [] pedidoCtr = {
            controle
        };
        String [] ordenaMestre = {
            "rqm_controle"
        };
        // rqm_controle identifies the order, so this cursor normally yields one row.
        Cursor testeMestre = this.selectCMPPSi(
            tabelaMestre,
            campoActionMestre,
                "rqm_controle=?",
            pedidoCtr,
            ordenaMestre
        );
        boolean ok;
        Cursor descAtual;
        String pedido;
        String condicao;
        try {
            while (testeMestre.moveToNext()) {
                ok = false;
                pedido = testeMestre.getString(testeMestre.getColumnIndex("rqm_controle"));
                condicao = testeMestre.getString(testeMestre.getColumnIndex("rqm_cd_condicao"));
                // Resets the flag before scanning the lines, so afterwards it reflects only the
                // lines examined here.
                parametroDescontoCorreto(pedido, false);

                //busca os produtos do pedido
                String[] tabela = {
                    "requisicao_produto"
                };
                String[] campoAction = {
                    "rqp_controle",
                    "rqp_cd_produto",
                    "rqp_desconto",
                    "rqp_valor",
                    "rqp_quantidade"
                };
                String[] pedidoControle = {
                    pedido
                };
                descAtual = this.selectCMPPSi(
                        tabela,
                        campoAction,
                        "rqp_controle=?",
                        pedidoControle,
                        null
                );
                try {
                    while (descAtual.moveToNext()) {
                        //se o desconto atual for maior que o permitido atualiza a tabela parametro_pedido
                        if(!ok) {
                            // liqAtual comes from rqp_valor and rqp_desconto through subtracaoPSi.
                            String liqAtual = bf.subtracaoPSi(descAtual.getString(descAtual.getColumnIndex("rqp_valor")), descAtual.getString(descAtual.getColumnIndex("rqp_desconto")));//valorLiquido

                            // The limit is computed with the new client's price from precoProduto
                            // and the order's current condition.
                            String[] descontoPermitido = descontoMaximoExternoV3(descAtual.getString(descAtual.getColumnIndex("rqp_controle")),
                                    descAtual.getString(descAtual.getColumnIndex("rqp_cd_produto")),
                                    condicao,
                                    descAtual.getString(descAtual.getColumnIndex("rqp_quantidade")),
                                    precoProduto(cdCadastro, descAtual.getString(descAtual.getColumnIndex("rqp_cd_produto")))
                            );
                            // [0] is "" when descontoMaximoExternoV3 found no positive price or no
                            // applicable rule.
                            String descontoLimite = descontoPermitido[0];
                            // After the first hit, ok skips any further limit calculation,
                            // although the cursor still walks the remaining lines.
                            if(bf.valorMaiorPSi(descontoLimite, liqAtual)){
                                parametroDescontoCorreto(pedido, true);
                                ok = true;
                            }
                        }
                    }
                }finally {
                    descAtual.close();
                }
            }
        }finally {
            testeMestre.close();
        }
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public void atualizaTipoRequisicao(String controle, String ctrTipo){
        // Sets rqm_tipo of one order; the key is quoted with sqlEscapeString.
        updatePSi(
            "requisicao_mestre",
            new String[]{
                "rqm_tipo"
            },
            new String[]{
                ctrTipo
            },
            new String[]{
                "rqm_controle= "+DatabaseUtils.sqlEscapeString(controle)+" "
            }
        );
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public boolean meioControleHabilitado(){

        // Returns false only when the usu_diverso row of type 610590, empty code and sequence 1
        // has a Usd_chr_01 that starts with S after trimming and upper-casing. A missing row
        // leaves the result true.
        boolean retornoB = true;

        String[] tabela = {
                "usu_diverso"
        };
        String[] action = {
                "Usd_chr_01"
        };
        String[] controle = {
                "610590",
                "",
                "1"
        };

        Cursor podeMeioCtr = selectCMPPSi(
                tabela,
                action,
                "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=?",
                controle,
                null
        );
        try {
            if(podeMeioCtr.getCount() > 0){
                podeMeioCtr.moveToFirst();
                // " sim" and "S" both count as S.
                if (podeMeioCtr.getString(podeMeioCtr.getColumnIndex("Usd_chr_01")).trim().toUpperCase().startsWith("S")) {
                    retornoB = false;
                }
            }
        }finally {
            podeMeioCtr.close();
        }

        return retornoB;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public boolean verificaValorProduto(String ctrPedido){

        // True when any line of the order has an rqp_valor equal to 0 according to valorIgualPSi.
        // An order with no lines gives false.
        BancoDeFuncoes bf = new BancoDeFuncoes();
        boolean temValoresIncorretos = false;
        //verifica se algum produto do pedido está sem valor
        String [] tabelaProduto = {
            "requisicao_produto"
        };
        String [] campoProduto = {
            "rqp_valor"
        };
        String [] ctrTabelaPedido = {
            ctrPedido
        };
        Cursor conferePedido = this.selectCMPPSi(
            tabelaProduto,
            campoProduto,
                "rqp_controle=? ",
            ctrTabelaPedido,
            null
        );
        try {
            if(conferePedido.getCount() > 0){
                while (conferePedido.moveToNext()){
                    String valor = conferePedido.getString(conferePedido.getColumnIndex("rqp_valor"));
                    // The loop runs to the end even after a hit; the result is the same either
                    // way.
                    if(bf.valorIgualPSi(valor, "0")){
                        temValoresIncorretos = true;
                    }
                }
            }
        }finally {
            conferePedido.close();
        }

        return temValoresIncorretos;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String retornaTotalPedido(String ctrPedido){

        // Adds up rqp_valor of every line through somaPSi, starting from "". An order without
        // lines returns "" rather than "0".
        String retorno = "";

        String [] tabelaProduto = {
                "requisicao_produto"
        };
        String [] xValor = {
                "rqp_valor"
        };
        String [] xControle = {
                ctrPedido
        };

        Cursor tVenda = this.selectCMPPSi(tabelaProduto, xValor, "rqp_controle=? ",  xControle, null);
        try {
            if(tVenda.getCount() > 0){
                while (tVenda.moveToNext()){
                    retorno = bf.somaPSi(retorno, tVenda.getString(tVenda.getColumnIndex("rqp_valor")));
                }
            }
        }finally {
            tVenda.close();
        }
        return retorno;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String retornaTipoPedido(String ctrPedido){

        // Returns rqm_tipo, or "0" when the order has no header.
        String retorno = "0";//padrão

        String [] tabelaPedido = {
                "requisicao_mestre"
        };
        String [] xTipo = {
                "rqm_tipo"
        };
        String [] xControle = {
                ctrPedido
        };

        Cursor retornoTipo = this.selectCMPPSi(
                tabelaPedido,
                xTipo,
                "rqm_controle=? ",
                xControle,
                null
        );
        try {
            if(retornoTipo.getCount() > 0){
                retornoTipo.moveToFirst();
                retorno = retornoTipo.getString(retornoTipo.getColumnIndex("rqm_tipo"));
            }
        }finally {
            retornoTipo.close();
        }

        return retorno;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String retornaQuantidade_CombinacaoPromocao(String controlePedido, String controleProduto){

        // Total quantity of a product over all its combinations on the order, "0" when the product
        // is not on it.
        String quantidadeAtual = "0";

        String [] tabela = {
                "requisicao_produto"
        };
        String [] action1 = {
                "SUM(rqp_quantidade) AS rqp_quantidade"
        };
        String [] dados = {
                controlePedido,
                controleProduto
        };
        // GROUP BY rqp_cd_produto makes the query return no row when nothing matches, so the
        // default "0" survives instead of a null SUM.
        Cursor requisicaoProduto = this.selectAvancadoPSi(
            tabela,
            action1,
                "rqp_controle=? AND rqp_cd_produto=? ",
            dados,
            "rqp_cd_produto",
            "",
            null
        );
        try{
            if (requisicaoProduto.getCount() > 0) {
                requisicaoProduto.moveToFirst();
                quantidadeAtual = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
            }
        }finally {
            requisicaoProduto.close();
        }

        return quantidadeAtual;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String retornaQuantidade_CombinacaoPromocaoSemCombinacao(String controlePedido, String controleProduto, String sqCombinacao){

        // Same total, leaving out one combination sequence, e.g. lines of 2, 3 and 5 where the
        // excluded combination holds the 3 give 7.
        String quantidadeAtual = "0";

        String [] tabela = {
                "requisicao_produto"
        };
        String [] action1 = {
                "SUM(rqp_quantidade) AS rqp_quantidade"
        };
        String [] dados = {
                controlePedido,
                controleProduto,
                sqCombinacao
        };
        // rqp_sq_combinacao<>? drops every line of the excluded combination, not just one.
        Cursor requisicaoProduto = this.selectAvancadoPSi(
                tabela,
                action1,
                "rqp_controle=? AND rqp_cd_produto=? AND rqp_sq_combinacao<>? ",
                dados,
                "rqp_cd_produto",
                "",
                null
        );
        try{
            if (requisicaoProduto.getCount() > 0) {
                requisicaoProduto.moveToFirst();
                quantidadeAtual = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
            }
        }finally {
            requisicaoProduto.close();
        }

        return quantidadeAtual;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String grava_CombinacaoPromocao(String controlePedido, String controleProduto, String listaPromocao, String precoUnitario ){

        // Decides the unit price of a product under a quantity promotion, using the product's
        // total quantity across all combinations. When the threshold is reached, the promotion
        // price is returned and salvaDados records which product holds the active promotion. While
        // that record names this product and reads SIM, every line of the product is repriced. An
        // empty list skips all of this and returns "0" formatted.
        String retornoPreco = "0";
        // The total comes from retornaQuantidade_CombinacaoPromocao, so all combinations of the
        // product count toward one threshold.
        String quantidade = retornaQuantidade_CombinacaoPromocao(controlePedido, controleProduto);

        boolean temPromocao = false;

        //prepara a promoção
        if (!listaPromocao.equals("")){

            // retornaPromocaoDetalhes receives the whole list and the total quantity; [1] is used
            // as the threshold and [2] as the price.
            String [] promocaoArray = bf.retornaPromocaoDetalhes(listaPromocao, quantidade);

            String quantidadePromocao = promocaoArray[1];
            String precoPromocao = promocaoArray[2];

            // Meeting the threshold exactly is enough.
            if (bf.valorMaiorIgualPSi(quantidade, quantidadePromocao)){
                retornoPreco = precoPromocao;
                temPromocao = true;
                // Two salvaDados keys carry the promotion state between calls: the product code
                // and the SIM flag.
                salvaValor("PROMOCAO_COMBINACAO_PRODUTO", controleProduto);
                salvaValor("PROMOCAO_COMBINACAO_ATIVA", "SIM");
            }else{//quantidade abaixo da promoção
                // Below the threshold the normal unit price is used.
                retornoPreco = precoUnitario;
            }

            //só atualiza se este for o produto da promoção ativa salva
            if (recebeValorSalvo("PROMOCAO_COMBINACAO_PRODUTO").equalsIgnoreCase(controleProduto)){
                // Lines are repriced only when this product is the one stored as holding the
                // promotion and the flag still reads SIM.
                if (recebeValorSalvo("PROMOCAO_COMBINACAO_ATIVA").equalsIgnoreCase("SIM")) {

                    String[] tabela = {
                            "requisicao_produto"
                    };
                    String[] action1 = {
                            "rqp_quantidade",
                            "rqp_desconto",
                            "rqp_sq_combinacao",
                            "rqp_valor"
                    };
                    String[] dados = {
                            controlePedido,
                            controleProduto
                    };
                    Cursor requisicaoProduto = this.selectCMPPSi(
                            tabela,
                            action1,
                            "rqp_controle=? AND rqp_cd_produto=? ",
                            dados,
                            null
                    );
                    try {
                        while (requisicaoProduto.moveToNext()){
                            String quantidadeProduto = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
                            String descontoProduto = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_desconto"));
                            String combinacaoProduto = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_sq_combinacao"));

                            // Each line becomes quantity times the chosen price through
                            // multiplicacaoPSi, so every combination gets the same unit price.
                            String valorProduto = bf.multiplicacaoPSi(quantidadeProduto, retornoPreco);
                            // Reaching the promotion clears each line's discount; below the
                            // threshold, lines keep their discount.
                            if (temPromocao) {
                                descontoProduto = "0";
                            }

                            // The key is order, product and combination sequence, each quoted with
                            // sqlEscapeString.
                            updatePSi(
                                    "requisicao_produto",
                                    new String[]{
                                            "rqp_desconto",
                                            "rqp_valor"
                                    },
                                    new String[]{
                                            descontoProduto,
                                            valorProduto
                                    },
                                    new String[]{
                                            "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(controleProduto) + " AND rqp_sq_combinacao= " + DatabaseUtils.sqlEscapeString(combinacaoProduto) + " "
                                    }
                            );
                        }
                    }finally {
                        requisicaoProduto.close();
                    }

                    //remove a flag
                    if (!temPromocao) {
                        // Falling back to the normal price turns the flag off, so later calls
                        // below the threshold no longer reprice the lines.
                        salvaValor("PROMOCAO_COMBINACAO_ATIVA", "N\u00c2O");
                    }
                }
            }
        }

        //formata o preço de retorno
        return bf.formataPreco(retornoPreco);
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public void requisicaoProdutoSQLv2(boolean temCombinacao, boolean temCombinacao03, String controlePedido, String cdProduto, String empresa, String quantidade, String desconto, String valor, String cdCombinacao, String sequencia, String combinacao, String combinacao03, String valorFlex){

        // Replaces an order line by deleting the matching rows and, unless the new quantity is
        // zero, inserting one fresh row. Which rows go depends on the mode. With combinations, the
        // line at that sequence goes, plus all lines of the same combination sequence. With a
        // third-level combination, the line at that sequence goes, plus all lines with that text.
        // Otherwise every line of the product is deleted.
        BancoDeFuncoes bf = new BancoDeFuncoes();
        String sequenciaAntiga;

        // "" becomes "0" for these fields; combinacao03 is stored as given.
        cdProduto = removeCamposNull(cdProduto);
        empresa = removeCamposNull(empresa);
        quantidade = removeCamposNull(quantidade);
        desconto = removeCamposNull(desconto);
        valor = removeCamposNull(valor);
        cdCombinacao = removeCamposNull(cdCombinacao);
        sequencia = removeCamposNull(sequencia);
        combinacao = removeCamposNull(combinacao);
        valorFlex = removeCamposNull(valorFlex);

        // Combined mode keys the related lines on rqp_sq_combinacao.
        if (temCombinacao){
            // The earlier sequence is read before deleting, so the replacement line can keep its
            // position in the order.
            sequenciaAntiga = retornaIN(
                    "requisicao_produto",
                    "rqp_sequencia",
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sq_combinacao= " + DatabaseUtils.sqlEscapeString(combinacao) + " "
            );
            // The line currently being edited is removed by its own sequence first.
            String[] cpd2 = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sequencia= " + DatabaseUtils.sqlEscapeString(sequencia) + " "
            };

            //deleta o produto que está atualizando
            deletePSi(
                    "requisicao_produto",
                    cpd2
            );

            //deleta as outras combinações
            String[] cpd3 = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sq_combinacao= " + DatabaseUtils.sqlEscapeString(combinacao) + " "
            };

            // Then every remaining line of the same combination goes, so the combination ends up
            // as a single line.
            deletePSi(
                    "requisicao_produto",
                    cpd3
            );
        }else if (temCombinacao03){
            // Third-level mode keys the related lines on the rqp_combinacao03 text.
            sequenciaAntiga = retornaIN(
                    "requisicao_produto",
                    "rqp_sequencia",
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_combinacao03= " + DatabaseUtils.sqlEscapeString(combinacao03) + " "
            );
            String[] cpd2 = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sequencia= " + DatabaseUtils.sqlEscapeString(sequencia) + " "
            };

            //deleta o produto que está atualizando
            deletePSi(
                    "requisicao_produto",
                    cpd2
            );

            //deleta as outras combinações
            String[] cpd3 = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_combinacao03= " + DatabaseUtils.sqlEscapeString(combinacao03) + " "
            };

            deletePSi(
                    "requisicao_produto",
                    cpd3
            );
        }else{
            // Without combinations, all earlier sequences of the product are collected and every
            // line of it is deleted.
            sequenciaAntiga = retornaIN(
                    "requisicao_produto",
                    "rqp_sequencia",
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " "
            );
            String[] cpd = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " "
            };

            deletePSi(
                    "requisicao_produto",
                    cpd
            );
        }

        // A zero quantity leaves the line deleted and inserts nothing.
        if(!bf.valorIgualPSi(quantidade, "0")) {

            //reaproveita a sequência anterior do produto, se houver
            if(!sequenciaAntiga.equals("")){
                // For a single earlier line, retornaIN gives " IN (n) "; stripping IN and the
                // parentheses leaves "n", which replaces the caller's sequence.
                sequencia = sequenciaAntiga.replace("IN", "").replace("(","").replace(")","").trim();
            }

            String[] produtoRequisicao = null;

            // The three column lists are the same; only the values differ, with combined mode
            // storing "" in rqp_combinacao03.
            if (temCombinacao){
                produtoRequisicao = new String[]{
                        "rqp_controle",
                        "rqp_cd_produto",
                        "psi_ctr_empresa",
                        "rqp_quantidade",
                        "rqp_desconto",
                        "rqp_valor",
                        "rqp_cd_combinacao",
                        "rqp_sequencia",
                        "rqp_sq_combinacao",
                        "rqp_combinacao03",
                        "rqp_flex"
                };
            }else if(temCombinacao03){
                produtoRequisicao = new String[]{
                        "rqp_controle",
                        "rqp_cd_produto",
                        "psi_ctr_empresa",
                        "rqp_quantidade",
                        "rqp_desconto",
                        "rqp_valor",
                        "rqp_cd_combinacao",
                        "rqp_sequencia",
                        "rqp_sq_combinacao",
                        "rqp_combinacao03",
                        "rqp_flex"
                };
            }else{
                produtoRequisicao = new String[]{
                        "rqp_controle",
                        "rqp_cd_produto",
                        "psi_ctr_empresa",
                        "rqp_quantidade",
                        "rqp_desconto",
                        "rqp_valor",
                        "rqp_cd_combinacao",
                        "rqp_sequencia",
                        "rqp_sq_combinacao",
                        "rqp_combinacao03",
                        "rqp_flex"
                };
            }

            String[] requisicaoEspecial = null;

            if (temCombinacao){
                requisicaoEspecial = new String[]{
                        controlePedido,
                        cdProduto,
                        empresa,
                        quantidade,
                        desconto,
                        valor,
                        cdCombinacao,
                        sequencia,
                        combinacao,
                        "",
                        valorFlex
                };
            }else if(temCombinacao03){
                requisicaoEspecial = new String[]{
                        controlePedido,
                        cdProduto,
                        empresa,
                        quantidade,
                        desconto,
                        valor,
                        cdCombinacao,
                        sequencia,
                        combinacao,
                        combinacao03,
                        valorFlex
                };
            }else{
                requisicaoEspecial = new String[]{
                        controlePedido,
                        cdProduto,
                        empresa,
                        quantidade,
                        desconto,
                        valor,
                        cdCombinacao,
                        sequencia,
                        combinacao,
                        combinacao03,
                        valorFlex
                };
            }

            // The row is inserted through insertPSi, so a failure gives no signal.
            insertPSi("requisicao_produto", produtoRequisicao, requisicaoEspecial);
        }
    }
    //******************************************************************************************************************

    //******************************************************************************************************************
    public void requisicaoProdutoSQLSequenciaDESATIVADA(String controle, String cdProduto, String empresa, String quantidade, String desconto, String valor, String cdCombinacao, String sequencia, String combinacao){

        // Upsert of one line keyed by order, product and sequence. It deletes the line when the
        // quantity is zero, updates it otherwise, and inserts only when the line is absent and the
        // quantity is not zero. rqp_combinacao03 and rqp_flex are never written, so an inserted
        // line keeps their defaults.
        BancoDeFuncoes bf = new BancoDeFuncoes();

        String [] tabelaProduto={
                "requisicao_produto"
        };

        String [] campoAdd={
                "rqp_controle"
        };

        // The lookup binds the order number as given, and the product and sequence after
        // removeCamposNull, so "" is searched as "0", the same value the later writes use.
        String [] DadosAdd={
                controle,
                removeCamposNull(cdProduto),
                removeCamposNull(sequencia)
        };

        cdProduto = removeCamposNull(cdProduto);
        empresa = removeCamposNull(empresa);
        quantidade = removeCamposNull(quantidade);
        desconto = removeCamposNull(desconto);
        valor = removeCamposNull(valor);
        cdCombinacao = removeCamposNull(cdCombinacao);
        sequencia = removeCamposNull(sequencia);
        combinacao = removeCamposNull(combinacao);

        // The projection holds only rqp_controle, since only the row count matters.
        Cursor produtoItem = this.selectCMPPSi(
                tabelaProduto,
                campoAdd,
                "rqp_controle=? AND rqp_cd_produto=? AND rqp_sequencia=?",
                DadosAdd,
                null
        );
        try {
            if (produtoItem.getCount() > 0) {
                // An existing line with quantity zero is deleted.
                if (bf.valorIgualPSi(quantidade, "0")) {
                    String [] cpd = {
                            "rqp_controle=" + DatabaseUtils.sqlEscapeString(controle) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sequencia= " + DatabaseUtils.sqlEscapeString(sequencia) + " "
                    };

                    deletePSi(
                            "requisicao_produto",
                            cpd
                    );
                } else {//atualiza
                    // The update also rewrites the sequence, with the same value it was found by.
                    updatePSi(
                            "requisicao_produto",
                            new String[]{
                                    "psi_ctr_empresa",
                                    "rqp_quantidade",
                                    "rqp_desconto",
                                    "rqp_valor",
                                    "rqp_cd_combinacao",
                                    "rqp_sequencia",
                                    "rqp_sq_combinacao"
                            },
                            new String[]{
                                    empresa,
                                    quantidade,
                                    desconto,
                                    valor,
                                    cdCombinacao,
                                    sequencia,
                                    combinacao
                            },
                            new String[]{
                                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controle) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sequencia= " + DatabaseUtils.sqlEscapeString(sequencia) + " "
                            }
                    );
                }
            } else {
                // A missing line with quantity zero is not created.
                if (!bf.valorIgualPSi(quantidade, "0")) {
                    insertPSi(
                            "requisicao_produto",
                            new String[]{
                                    "rqp_controle",
                                    "rqp_cd_produto",
                                    "psi_ctr_empresa",
                                    "rqp_quantidade",
                                    "rqp_desconto",
                                    "rqp_valor",
                                    "rqp_cd_combinacao",
                                    "rqp_sequencia",
                                    "rqp_sq_combinacao"
                            },
                            new String[]{
                                    controle,
                                    cdProduto,
                                    empresa,
                                    quantidade,
                                    desconto,
                                    valor,
                                    cdCombinacao,
                                    sequencia,
                                    combinacao
                            }
                    );
                }
            }
        }finally {
            produtoItem.close();
        }
    }
    //******************************************************************************************************************

    //******************************************************************************************************************
    public void mensagemCtrSQLv2(String controle, String origem, String tipo, String mensagem, String dataRegistro){

        // Keeps one note per order: every message stored for controle is deleted, then a single
        // row with sequence "0" is inserted. Readers concatenate messages in sequence order, so
        // the note becomes just the new text.
        String [] campoMensagem = {
                "msg_controle",
                "msg_origem",
                "msg_tipo",
                "msg_sequencia",
                "msg_mensagem",
                "msg_data_registro"
        };
        // Only tipo and dataRegistro pass through removeCamposNull; origem and mensagem are stored
        // as given.
        String [] tipoMensagem = {
                controle,
                origem,
                removeCamposNull(tipo),//pode ser vazio
                "0",
                mensagem,
                removeCamposNull(dataRegistro)
        };

        //Exclui a mensagem anterior se houver
        String [] cpd = {
                "msg_controle=" + DatabaseUtils.sqlEscapeString(controle) + " "
        };
        // The key is quoted with sqlEscapeString before it goes into the delete.
        deletePSi("mensagem_ctr", cpd);

        insertPSi("mensagem_ctr", campoMensagem, tipoMensagem);
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    //troca campo vazio por "0"
    private String removeCamposNull(String campo){
        // Turns "" into "0" and returns anything else unchanged. A null argument throws
        // NullPointerException from equals.
        String retorno = "0";
        if(!campo.equals("")){
            retorno = campo;
        }

        return retorno;
    }
    //******************************************************************************************************************



    //RETORNA A DESCRIÇÃO DO PRODUTO**************************************************************************************
    public String produtoDescricao(String prdControle) {

        // Returns Prd_descricao, or "" with a log line when the product is missing.
        String retorno="";

        String [] tProduto = {
                "produto"
        };
        String [] action = {
                "Prd_descricao"
        };
        String [] xprdControle = {
                prdControle
        };

        // The product code is bound, so callers pass it without quotes.
        Cursor resultadoDescricao = this.selectCMPPSi(
                tProduto,
                action,
                "Prd_controle=? ",
                xprdControle,
                null
        );
        try {
            if (resultadoDescricao.getCount() > 0) {
                resultadoDescricao.moveToFirst();
                retorno = resultadoDescricao.getString(resultadoDescricao.getColumnIndex("Prd_descricao"));
            }else{
                Log.e("semDescricao", " O Produto "+prdControle+" est\u00e1 sem descri\u00e7\u00e3o. ",null);
            }
        }finally {
            resultadoDescricao.close();
        }

        return retorno;
    }
    //FIM RETORNA A DESCRIÇÃO DO PRODUTO**********************************************************************************


    private static String textoSql(String valor) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside, e.g. a'b
        // becomes 'a''b'. String.valueOf turns null into the quoted text 'null'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * METODO QUE RETORNA o nome do cliente.
     */
    public String nomeCliente(String controleCliente) {
        // Returns the client name trimmed, or "" for an unknown client.
        String retorno = "";

        Cursor cadastroCliente = selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_nome"}, "Cds_controle=?", new String[]{controleCliente}, null);
        try {
            if (cadastroCliente.getCount() > 0) {
                //Converte o Cursor para a primeira e única posição, só existindo 1 registro de retorno.
                cadastroCliente.moveToFirst();
                retorno = cadastroCliente.getString(cadastroCliente.getColumnIndex("Cds_nome")).trim();
            }
        } finally {
            cadastroCliente.close();
        }

        return retorno;
    }

    /**
     * METODO QUE RETORNA o campo selecionado do produto.
     */
    public String produtoCampo(String prdControle, String campoRetorno) {
        // campoRetorno is a column name used in both the projection and getColumnIndex; an unknown
        // name makes the query throw.
        String retorno = "";

        // The product code is bound while the column name is not, so only the name must be a valid
        // identifier.
        Cursor descricaoProduto = selectCMPPSi(new String[]{"produto"}, new String[]{campoRetorno}, "Prd_controle=? ", new String[]{prdControle}, null);
        try {
            if (descricaoProduto.getCount() > 0) {
                //Converte o Cursor para a primeira e única posição, só existindo 1 registro de retorno.
                descricaoProduto.moveToFirst();
                retorno = descricaoProduto.getString(descricaoProduto.getColumnIndex(campoRetorno));
            } else {
                Log.e("semCampo", " O Produto " + prdControle + " está sem valor no " + campoRetorno + ".", null);
            }
        } finally {
            descricaoProduto.close();
        }

        return retorno;
    }

    /**
     * METODO QUE RETORNA a unidade do produto.
     */
    public String produtoUnidade(String prdControle) {
        // Returns Prd_unidade, or "" with a log line when the product is missing.
        String retorno = "";

        Cursor resultadoUnidade = selectCMPPSi(new String[]{"produto"}, new String[]{"Prd_unidade"}, "Prd_controle=? ", new String[]{prdControle}, null);
        try {
            if (resultadoUnidade.getCount() > 0) {
                //Converte o Cursor para a primeira e única posição, só existindo 1 registro de retorno.
                resultadoUnidade.moveToFirst();
                retorno = resultadoUnidade.getString(resultadoUnidade.getColumnIndex("Prd_unidade"));
            } else {
                Log.e("semDescricao", " O Produto " + prdControle + " está sem Unidade. ", null);
            }
        } finally {
            resultadoUnidade.close();
        }

        return retorno;
    }

    /**
     * METODO ANTIGO: sempre retorna vazio.
     */
    public String tipoDescricaoOLD(String tipoControle) {
        tipoControle.replace("-", "").trim();
        return "";
    }

    /**
     * METODO QUE LIMPA OS PRODUTOS DA LISTA MÚLTIPLA.
     */
    public void limpaProdutosLista() {
        // Deletes every pending multiple-selection entry written by adicionaProdutoLista.
        String identificador = "produtosListaMultiplos";

        /*LIMPA TODOS OS PRODUTOS DA LISTA MÚLTIPLA*/
        deletePSi("salvaDados", new String[]{"sd_controle='" + identificador + "' "});
    }

    /**
     * METODO QUE RETORNA a quantidade que foi selecionada no Box de Pedido.
     */
    public String quantidadeProduto(String pedidoControle, String controleProduto) {
        // A pending multiple-selection quantity takes priority. Only when there is none is the
        // order's first line for the product consulted, and "" means neither has a value.
        String identificador = "produtosListaMultiplos";
        String quantidadeRetorno = "";

        //VERIFICA SE JÁ EXISTE A QUANTIDADE DO PRODUTO NA LISTA
        Cursor produtosLista = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo2"}, "sd_controle=? AND sd_campo1=? ", new String[]{identificador, String.valueOf(controleProduto)}, null);
        try {
            if (produtosLista.getCount() > 0) {
                produtosLista.moveToFirst();
                quantidadeRetorno = produtosLista.getString(produtosLista.getColumnIndex("sd_campo2"));
            }
        } finally {
            produtosLista.close();
        }

        // The order is read only when the pending list had nothing for the product.
        if (quantidadeRetorno.equals("")) {
            //VERIFICA QUANTIDADES JÁ LANÇADAS PARA O PEDIDO
            Cursor idRequisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_quantidade"}, "rqp_controle=? AND rqp_cd_produto=?", new String[]{pedidoControle, controleProduto}, null);

            /**
             * Garante a finalização do cursor após o uso.
             */
            try {
                // Only the first line is read, even if the product has several combination lines.
                if (idRequisicaoProduto.getCount() > 0) {
                    idRequisicaoProduto.moveToFirst();
                    quantidadeRetorno = idRequisicaoProduto.getString(idRequisicaoProduto.getColumnIndex("rqp_quantidade"));
                }
            } finally {
                idRequisicaoProduto.close();
            }
        }

        return quantidadeRetorno;
    }

    /**
     * METODO QUE RETORNA a combinação de um produto.
     */
    public String combinacaoProduto(String pedidoControle, String controleProduto) {
        // Same lookup order as quantidadeProduto, for the combination sequence kept in sd_campo5
        // or rqp_sq_combinacao.
        String identificador = "produtosListaMultiplos";
        String combinacaoRetorno = "";

        //VERIFICA SE JÁ EXISTE A COMBINAÇÃO DO PRODUTO NA LISTA
        Cursor produtosLista = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo5"}, "sd_controle=? AND sd_campo1=? ", new String[]{identificador, String.valueOf(controleProduto)}, null);

        /**
         * Garante a finalização do cursor após o uso.
         */
        try {
            if (produtosLista.getCount() > 0) {
                produtosLista.moveToFirst();
                combinacaoRetorno = produtosLista.getString(produtosLista.getColumnIndex("sd_campo5"));
            }
        } finally {
            produtosLista.close();
        }

        // The order's lines are consulted only when no pending entry supplied a value.
        if (combinacaoRetorno.equals("")) {
            //VERIFICA COMBINAÇÕES JÁ LANÇADAS PARA O PEDIDO
            Cursor idRequisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_sq_combinacao"}, "rqp_controle=? AND rqp_cd_produto=?", new String[]{pedidoControle, controleProduto}, null);
            try {
                if (idRequisicaoProduto.getCount() > 0) {
                    idRequisicaoProduto.moveToFirst();
                    combinacaoRetorno = idRequisicaoProduto.getString(idRequisicaoProduto.getColumnIndex("rqp_sq_combinacao"));
                }
            } finally {
                idRequisicaoProduto.close();
            }
        }

        return combinacaoRetorno;
    }

    /**
     * METODO QUE RETORNA o preço de um produto no sistema.
     */
    public String precoProduto(String controleCliente, String controleProduto) {
        // Current price of a product for the price table saved under TABELA_PRECO_EXTERNO. Among
        // produto_valor rows of that type dated no later than today, the newest date wins and ties
        // go to the highest sequence. The result is "" when nothing qualifies.
        BancoDeFuncoes bf = new BancoDeFuncoes();

        // An unset table key gives "", which then has to match a prv_tipo of ''.
        String tabelaPreco = recebeValorSalvo("TABELA_PRECO_EXTERNO");

        String[] returnValues = {controleProduto, tabelaPreco};
        String precoRetorno = "";

        // Today's date is inserted as a quoted literal and compared with prv_data as text. The
        // ORDER BY and LIMIT ride inside the selection string, since the orderBy argument is null.
        Cursor valorProduto = selectCMPPSi(new String[]{"produto_valor"}, new String[]{"prv_valor"}, "prv_cd_produto=? AND prv_tipo=? AND '" + bf.dataAtual() + "' >= prv_data " +
                " ORDER BY prv_data DESC , prv_sequencia DESC LIMIT 1 ", returnValues, null);
        try {
            if (valorProduto.getCount() > 0) {
                valorProduto.moveToFirst();
                precoRetorno = valorProduto.getString(valorProduto.getColumnIndex("prv_valor"));
            }
        } finally {
            valorProduto.close();
        }
        return precoRetorno;
    }

    /**
     * METODO QUE RETORNA o estoque de um produto no sistema.
     */
    public String estoqueProduto(String controleProduto) {
        // Adds up stock, balance and requisition over all estoque_externo rows of the product and
        // returns the formatted result, with zero or negative values reported as "0".
        BancoDeFuncoes bf = new BancoDeFuncoes();

        String estoqueRetorno = "0";

        //VERIFICA E ADICIONA OS VALORES DE ESTOQUE EXTERNO
        Cursor estoqueProd = selectAvancadoPSi(new String[]{"estoque_externo"}, new String[]{" sum(ese_estoque) AS ese_estoque", " sum(ese_saldo) AS ese_saldo", " sum(ese_requisicao) AS ese_requisicao"}, "ese_cd_produto=? ", new String[]{controleProduto}, "ese_cd_produto", "", null);
        // GROUP BY returns no row for an unknown product, which leaves the default "0".
        try {
            if (estoqueProd.getCount() > 0) {
                estoqueProd.moveToFirst();
                String estoque = estoqueProd.getString(estoqueProd.getColumnIndex("ese_estoque"));
                String saldo = estoqueProd.getString(estoqueProd.getColumnIndex("ese_saldo"));
                String requisicao = estoqueProd.getString(estoqueProd.getColumnIndex("ese_requisicao"));

                // The summed balance is applied first and the summed requisition second, the same
                // order retornaCombinacaoEstoque uses.
                estoqueRetorno = bf.subtracaoPSi(estoque, saldo);
                estoqueRetorno = bf.subtracaoPSi(estoqueRetorno, requisicao);
                estoqueRetorno = bf.formataPreco(estoqueRetorno);

                // Zero and negative results both become "0".
                if (bf.valorMenorPSi(estoqueRetorno, "0") || bf.valorIgualPSi(estoqueRetorno, "0")) {
                    estoqueRetorno = "0";
                }
            }
        } finally {
            estoqueProd.close();
        }
        return estoqueRetorno;
    }

    /**
     * METODO QUE RETORNA a data e o último preço unitário vendido do produto ao cliente.
     */
    public String[] precoUnitarioAntigo(String controleCliente, String controleProduto, String conjuntoVenda) {
        // Returns {date, unit price} of the latest document that sold the product to the client
        // under the given operations. conjuntoVenda is a comma list placed inside IN(...), so it
        // cannot be empty. The -1 client skips the lookup and gets {"",""}.
        String[] retornoValores;
        String preco = "";
        String data = "";
        // The operation list is written out through logPsi before the query.
        bf.logPsi(conjuntoVenda);
        // The -1 client has no documents to look up.
        if (!controleCliente.equals("-1")) {
            // The unit price is line value divided by quantity, and 0 when the quantity is zero or
            // less. Grouping per document, ordering by date descending and LIMIT 1 keep only the
            // latest document.
            Cursor ultimoPrecoVenda = selectAvancadoPSi(new String[]{"documentos_mestre", "documentos_produto"}, new String[]{"dcm_data_registro", " ( CASE WHEN dcp_quantidade> 0 THEN dcp_vlr_produto/dcp_quantidade ELSE 0 END ) as ultimoValor "}, "dcp_cd_produto =? AND dcm_cd_cadastro =? AND dcm_controle=dcp_controle " +
                    "AND dcm_cd_empresa=dcp_cd_empresa AND dcm_cd_operacao IN(" + conjuntoVenda + ") ", new String[]{controleProduto, controleCliente}, "dcm_controle", "", new String[]{"dcm_data_registro DESC LIMIT 1 "});
            try {
                if (ultimoPrecoVenda.getCount() > 0) {
                    ultimoPrecoVenda.moveToFirst();
                    data = ultimoPrecoVenda.getString(ultimoPrecoVenda.getColumnIndex("dcm_data_registro"));
                    preco = ultimoPrecoVenda.getString(ultimoPrecoVenda.getColumnIndex("ultimoValor"));
                }
            } finally {
                ultimoPrecoVenda.close();
            }
        }

        // A unit price of exactly "0" counts as no history, so both values are cleared.
        if (preco.equals("0")) {
            data = "";
            preco = "";
        }

        // The array is date first, price second.
        retornoValores = new String[]{data, preco};

        return retornoValores;
    }

    /**
     * Método usado para verificar a nota já fez parte do histórico lista principal.
     */
    public boolean notaUsadaHistorica(String pedidoCtr, String notaControle, String controleProduto, String combinacao) {
        // True when the history list already holds an entry for this order, note, product and
        // combination.
        boolean retorno = false;
        String identificador = "produtosListaHistorico";
        // All five values are bound as text, so String.valueOf turns a null into "null" instead of
        // throwing.
        Cursor cadastroCliente = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo1", "sd_campo2"}, "sd_controle=? " +
                " AND sd_campo1=? AND sd_campo2=? AND sd_campo3=? AND sd_campo8=? ",
                new String[]{identificador, String.valueOf(pedidoCtr), String.valueOf(notaControle), String.valueOf(controleProduto), String.valueOf(combinacao)}, null);

        int numeroResultado;
        try {
            numeroResultado = cadastroCliente.getCount();
        } finally {
            cadastroCliente.close();
        }

        // Only the count is used; the cursor is already closed here.
        if (numeroResultado > 0) {
            retorno = true;
        }

        return retorno;
    }

    /**
     * Método usado para verificar o status do produto.
     */
    public boolean produtoAtivo(String controleProduto) {
        // True for a product whose prd_inativo is anything but 'S', including "". An unknown
        // product gives false.
        boolean retorno = false;

        // The projected column is not used; only the count matters.
        Cursor produto = selectCMPPSi(new String[]{"produto"}, new String[]{"Prd_descricao"}, "Prd_controle=? AND prd_inativo<>'S' ", new String[]{controleProduto}, null);
        int numeroResultado;
        try {
            numeroResultado = produto.getCount();
        } finally {
            produto.close();
        }

        if (numeroResultado > 0) {
            retorno = true;
        }

        return retorno;
    }

    /**
     * METODO QUE ADICIONA os produtos à lista de Histórico, partindo da NOTA.
     */
    public void adicionaNotaLista(String pedidoCtr, String notaCtr, String empresaCtr, String data, boolean gravar) {
        // Copies a fiscal note's products into the history list for the order: first a header
        // entry with an empty product, then one entry per active product with quantity and value
        // from retornaValoresCorretos. With gravar false, the same calls remove those entries
        // instead.
        BancoDeFuncoes bf = new BancoDeFuncoes();

        // Lines are read by note number together with company, the same pair that identifies a
        // document.
        Cursor produtosNotasFiscais = selectCMPPSi(new String[]{"documentos_produto"}, new String[]{"dcp_cd_produto", "dcp_quantidade", "dcp_vlr_produto", "dcp_sq_combinacao"}, "dcp_controle=? AND dcp_cd_empresa=? ", new String[]{notaCtr, empresaCtr}, null);
        try {
            if (produtosNotasFiscais.getCount() > 0) {
                // The header goes first, so the note is recorded even when none of its products is
                // active.
                adicionaProdutoHistoricoLista(gravar, pedidoCtr, notaCtr, "", "", "", "", "");
                while (produtosNotasFiscais.moveToNext()) {
                    //TRAZ OS DADOS DO PRODUTO
                    String codigoProduto = produtosNotasFiscais.getString(produtosNotasFiscais.getColumnIndex("dcp_cd_produto"));
                    String quantidadeProduto = produtosNotasFiscais.getString(produtosNotasFiscais.getColumnIndex("dcp_quantidade"));
                    String total = produtosNotasFiscais.getString(produtosNotasFiscais.getColumnIndex("dcp_vlr_produto"));

                    // [0] is passed on as the quantity and [1] as the value.
                    String valoresOutrosDados[] = bf.retornaValoresCorretos(quantidadeProduto, total);
                    String qtdCorreta = valoresOutrosDados[0];
                    String vlrCorreto = valoresOutrosDados[1];

                    String combinacao = produtosNotasFiscais.getString(produtosNotasFiscais.getColumnIndex("dcp_sq_combinacao"));

                    // Inactive products are left out of the history.
                    if (produtoAtivo(codigoProduto)) {
                        adicionaProdutoHistoricoLista(gravar, pedidoCtr, notaCtr, codigoProduto, qtdCorreta, vlrCorreto, data, combinacao);
                    }
                }
            } else {
                Log.e("semProd", "A " + notaCtr + " não tem produtos.", null);
            }
        } finally {
            produtosNotasFiscais.close();
        }
    }

    /**
     * METODO QUE ADICIONA os produtos à lista de Histórico por separado.
     */
    public void adicionaProdutoHistoricoLista(boolean gravar, String pedidoCtr, String notaControle, String controleProduto, String quantidade, String valor, String data, String combinacao) {
        // Maintains the salvaDados rows keyed produtosListaHistorico: sd_campo1 order, sd_campo2
        // note, sd_campo3 product (empty for the note header), sd_campo4 quantity, sd_campo5
        // value, sd_campo6 sequence, sd_campo7 date, sd_campo8 combination.
        String identificador = "produtosListaHistorico";

        // gravar false removes entries instead of adding them.
        if (!gravar) {
            // Removal also matches the combination, so only that one entry goes.
            deletePSi("salvaDados", new String[]{"sd_controle='" + identificador + "' " +
                    " AND sd_campo1=" + textoSql(pedidoCtr) + " AND sd_campo2=" + textoSql(notaControle) + " AND sd_campo3=" + textoSql(controleProduto) + " AND sd_campo8=" + textoSql(combinacao) + " "});
        } else {
            String ultimaSequencia = "";
            //SÓ SALVA A NOTA
            if (controleProduto.equals("")) {
                // An empty product marks the note header. Any earlier header for the order and
                // note is deleted first, so the header is replaced rather than duplicated.
                deletePSi("salvaDados", new String[]{"sd_controle='" + identificador + "' " +
                        " AND sd_campo1=" + textoSql(pedidoCtr) + " AND sd_campo2=" + textoSql(notaControle) + " AND sd_campo3=" + textoSql(controleProduto) + " "});
                insertPSi("salvaDados", new String[]{"sd_controle", "sd_campo1", "sd_campo2", "sd_campo3"},
                        new String[]{identificador, pedidoCtr, notaControle, controleProduto});
            } else if (!notaUsadaHistorica(pedidoCtr, notaControle, controleProduto, combinacao)) {
                // A product already in the list is skipped, so repeated calls add no duplicates. A
                // new one gets one more than the highest numeric sd_campo6 among product entries
                // of the order with the same combination.
                Cursor maxSequenciaPesquisa = selectCMPPSi(new String[]{"salvaDados"}, new String[]{" MAX( CAST(sd_campo6 AS INT) ) AS sd_campo6"},
                        "sd_controle=? AND sd_campo1=? AND sd_campo3!=? AND sd_campo8=? ", new String[]{identificador, pedidoCtr, "", combinacao}, null);
                try {
                    if (maxSequenciaPesquisa.getCount() > 0) {
                        maxSequenciaPesquisa.moveToFirst();
                        String maxSequencia = maxSequenciaPesquisa.getString(maxSequenciaPesquisa.getColumnIndex("sd_campo6"));
                        // MAX always returns one row. Its value is null when no entry exists yet,
                        // in which case the first product gets "1".
                        ultimaSequencia = "1";
                        if (maxSequencia != null) {
                            BancoDeFuncoes bf = new BancoDeFuncoes();
                            ultimaSequencia = bf.somaPSi(maxSequencia, "1");
                        }
                    }
                } finally {
                    maxSequenciaPesquisa.close();
                }
                // The date and combination go in sd_campo7 and sd_campo8.
                insertPSi("salvaDados", new String[]{"sd_controle", "sd_campo1", "sd_campo2", "sd_campo3", "sd_campo4", "sd_campo5", "sd_campo6", "sd_campo7", "sd_campo8"},
                        new String[]{identificador, pedidoCtr, notaControle, controleProduto, quantidade, valor, ultimaSequencia, data, combinacao});
            }
        }
    }

    /**
     * METODO QUE LIMPA OS PRODUTOS DA LISTA DE HISTÓRICO.
     */
    public void limpaProdutosHistorico() {
        // Deletes every history entry, headers and products alike, for all orders.
        String identificador = "produtosListaHistorico";

        /*LIMPA TODOS OS PRODUTOS QUE TEM UM HISTORICO*/
        deletePSi("salvaDados", new String[]{"sd_controle='" + identificador + "' "});
    }

    /**
     * METODO QUE ADICIONA a quantidade informada para o produto à lista múltipla.
     */
    public void adicionaProdutoLista(String controleProduto, String quantidade, String valor, String combinacaoProduto, String descricaoCombinacao) {
        // Upserts a pending multiple-selection entry (produtosListaMultiplos) keyed by product,
        // combination sequence and description. sd_campo2 holds the quantity, sd_campo3 the value,
        // sd_campo4 a running sequence, sd_campo5 the combination and sd_campo6 the description.
        try {
            // "" quantity becomes "0", so the stored value is always number-like text.
            if (quantidade.equals("")) {
                quantidade = "0";
            }
            // Every call writes its inputs to the log at error level.
            Log.e("VALORES", "controle(" + controleProduto + ")quantidade(" + quantidade + ")valor(" + valor + ")combinacao(" + combinacaoProduto + ")descricaoCombinacao(" + descricaoCombinacao + ")", null);
            String identificador = "produtosListaMultiplos";

            //VERIFICA SE JÁ EXISTE A QUANTIDADE DO PRODUTO NA LISTA
            Cursor produtosLista = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo1", "sd_campo2"},
                    "sd_controle=? AND sd_campo1=? AND sd_campo5=? AND sd_campo6=? ",
                    new String[]{identificador, String.valueOf(controleProduto), String.valueOf(combinacaoProduto), String.valueOf(descricaoCombinacao)}, null);
            try {
                if (produtosLista.getCount() > 0) {
                    // An existing entry keeps its sequence and only its values change.
                    updatePSi("salvaDados", new String[]{"sd_campo2", "sd_campo3", "sd_campo5", "sd_campo6"}, new String[]{quantidade, valor, combinacaoProduto, descricaoCombinacao},
                            new String[]{"sd_controle='" + identificador + "' AND " + "sd_campo1" + "=" + textoSql(controleProduto) + " AND " + "sd_campo5" + "=" + textoSql(combinacaoProduto) + " AND " + "sd_campo6" + "=" + textoSql(descricaoCombinacao) + " "});
                } else {
                    // A new entry takes one more than the highest sd_campo4 in the whole list, so
                    // entry order is kept across products.
                    String ultimaSequencia = "";
                    // The CAST makes the comparison numeric, so "10" ranks above "9".
                    Cursor maxSequenciaPesquisa = selectCMPPSi(new String[]{"salvaDados"}, new String[]{" MAX( CAST(sd_campo4 AS INT) ) AS sd_campo4"}, "sd_controle=? ", new String[]{identificador}, null);
                    try {
                        if (maxSequenciaPesquisa.getCount() > 0) {
                            maxSequenciaPesquisa.moveToFirst();
                            String maxSequencia = maxSequenciaPesquisa.getString(maxSequenciaPesquisa.getColumnIndex("sd_campo4"));
                            // MAX returns null when the list is empty, which leaves "1" for the
                            // first entry.
                            ultimaSequencia = "1";
                            if (maxSequencia != null) {
                                BancoDeFuncoes bf = new BancoDeFuncoes();
                                ultimaSequencia = bf.somaPSi(maxSequencia, "1");
                            }
                        }
                    } finally {
                        maxSequenciaPesquisa.close();
                    }
                    // The new entry is written with its product, quantity, value, sequence,
                    // combination and description.
                    insertPSi("salvaDados", new String[]{"sd_controle", "sd_campo1", "sd_campo2", "sd_campo3", "sd_campo4", "sd_campo5", "sd_campo6"},
                            new String[]{identificador, controleProduto, quantidade, valor, ultimaSequencia, combinacaoProduto, descricaoCombinacao});
                }
            } finally {
                produtosLista.close();
            }
        } catch (Throwable erro) {
            // The catch passes the same Throwable on unchanged, so callers see the original
            // exception.
            throw erro;
        }
    }

    /**
     * METODO QUE RETORNA a próxima sequência do produto no pedido.
     */
    public String ultimaSequenciaPedido(String controlePedido) {
        // Returns the next line sequence for an order: MAX(rqp_sequencia) plus one through
        // somaPSi, or "1" for an order without lines. rqp_sequencia is INTEGER, so MAX compares
        // numbers.
        String proximaSequencia = "";
        // The order number is bound, and the alias keeps the column name rqp_sequencia for
        // getColumnIndex.
        Cursor maxSequenciaPesquisa = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{" MAX(rqp_sequencia) AS rqp_sequencia"}, "rqp_controle=? ", new String[]{controlePedido}, null);
        try {
            // An aggregate without GROUP BY always returns one row, so this test always passes,
            // and an empty order shows up as a null MAX.
            if (maxSequenciaPesquisa.getCount() > 0) {
                maxSequenciaPesquisa.moveToFirst();
                String maxSequencia = maxSequenciaPesquisa.getString(maxSequenciaPesquisa.getColumnIndex("rqp_sequencia"));

                if (maxSequencia == null) {
                    proximaSequencia = "1";
                } else {
                    BancoDeFuncoes bf = new BancoDeFuncoes();
                    proximaSequencia = bf.somaPSi(maxSequencia, "1");
                }
            }
        } finally {
            maxSequenciaPesquisa.close();
        }
        return proximaSequencia;
    }


    /**
     * Returns the next order number: MAX(rqm_controle) plus one, or "1" when there are no orders.
     * When SALVA_PRODUTOS_OPCOES is SIM, product lines that belong to no existing order are moved
     * onto that new number.
     */
    public String ultimoControlePedido() {
        String retorno = "";
        String[] tabelas = new String[]{"requisicao_mestre"};
        String[] campos = new String[]{" MAX(rqm_controle) AS rqm_controle"};
        // An empty selection acts as no WHERE clause, so every header counts toward MAX.
        String condicao = "";
        String[] condicaoValores = null;
        // Since rqm_controle is INTEGER, e.g. orders 3 and 7 give "8".
        Cursor requisicaoMestre = selectCMPPSi(tabelas, campos, condicao, condicaoValores, null);
        try {
            String controleUltimoPedido;
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                controleUltimoPedido = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                // MAX is null only when the table is empty.
                if (controleUltimoPedido == null) {
                    retorno = "1";
                } else {
                    BancoDeFuncoes bf = new BancoDeFuncoes();
                    retorno = bf.somaPSi(controleUltimoPedido, "1");
                }
            }
        } finally {
            requisicaoMestre.close();
        }

        // The re-pointing below happens only in this mode; otherwise zeraPedidosInvalidos removes
        // such lines instead.
        String salvaProdutos = recebeValorSalvo("SALVA_PRODUTOS_OPCOES");
        if (salvaProdutos.equalsIgnoreCase("SIM")) {
            // The orphans are the lines whose order number is not in this list of existing orders
            // numbered above zero.
            String listaRequisicoes = retornaIN("requisicao_mestre", "rqm_controle", "rqm_controle>0 ");
            if (!listaRequisicoes.equalsIgnoreCase("")) {
                // "rqp_controle NOT " followed by " IN (...) " gives "rqp_controle NOT IN (...)".
                String listaRequisicoesSemMestre = retornaIN("requisicao_produto", "rqp_controle", "rqp_controle NOT " + listaRequisicoes);
                if (!listaRequisicoesSemMestre.equalsIgnoreCase("")) {
                    // Appending " IN (...) " to rqp_controle selects exactly those orphan lines
                    // for the update.
                    updatePSi("requisicao_produto", new String[]{"rqp_controle"}, new String[]{retorno}, new String[]{"rqp_controle" + listaRequisicoesSemMestre});
                }
            } else {
                // With no positive order numbers at all, every line above zero is an orphan.
                int quantidadeItens = countWhereTabela("requisicao_produto", " WHERE rqp_controle>0 ");
                if (quantidadeItens > 0) {
                    // All such lines move onto the new number in a single update.
                    updatePSi("requisicao_produto", new String[]{"rqp_controle"}, new String[]{retorno}, new String[]{"rqp_controle>0"});
                }
            }
        }
        return retorno;
    }

    /**
     * Concatenates an order's messages in msg_sequencia order and trims the result; "" when there
     * are none.
     */
    public String retornaObservaçãoPedido(String controlePedido) {
        Cursor resultado;
        String[] tabelas = new String[]{"mensagem_ctr"};
        String[] colunas = new String[]{"msg_mensagem"};
        String where = "msg_controle=?";
        String[] parametros = new String[]{controlePedido};
        String[] ordenacao = new String[]{"msg_sequencia"};
        String retorno = "";
        // The cursor is never null, so an order without messages simply skips the loop.
        resultado = selectCMPPSi(tabelas, colunas, where, parametros, ordenacao);
        try {
            //= resultado not null, porque mesmo que não haja retorno, o Cursor existirá
            while (resultado.moveToNext()) {
                retorno = retorno + resultado.getString(resultado.getColumnIndex("msg_mensagem"));
            }
        } finally {
            resultado.close();
        }
        return retorno.trim();
    }


    /**
     * Returns the order's rqm_codigo, or, when the order has no header, MAX(rqm_codigo) plus one,
     * or "1" for an empty table. rqm_codigo is NOT NULL DEFAULT 0, so an existing header always
     * yields a non-empty value, possibly "0".
     */
    public String ultimoCodigoPedido(String controle) {
        Cursor resultado;
        String retorno = "";
        String[] tabelas = new String[]{"requisicao_mestre"};
        String[] campos = new String[]{"rqm_codigo"};
        String where = "rqm_controle=?";
        String[] valores = new String[]{controle};
        resultado = selectCMPPSi(tabelas, campos, where, valores, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                retorno = resultado.getString(resultado.getColumnIndex("rqm_codigo"));
            }
        } finally {
            resultado.close();
        }

        // Reached only when the order has no header.
        if (retorno.equals("")) {
            tabelas = new String[]{"requisicao_mestre"};
            // MAX over the whole table, with an empty selection meaning no filter.
            campos = new String[]{" MAX(rqm_codigo) AS rqm_codigo"};
            where = "";
            Cursor requisicaoMestre = selectCMPPSi(tabelas, campos, where, null, null);
            try {
                if (requisicaoMestre.getCount() > 0) {
                    requisicaoMestre.moveToFirst();
                    String controleUltimoPedido = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_codigo"));
                    if (controleUltimoPedido == null) {
                        retorno = "1";
                    } else {
                        BancoDeFuncoes bf = new BancoDeFuncoes();
                        retorno = bf.somaPSi(controleUltimoPedido, "1");
                    }
                }
            } finally {
                requisicaoMestre.close();
            }
        }
        // The chosen code is logged at error level.
        Log.e("UltimoCodigo", retorno, null);
        return retorno;
    }


    /**
     * Returns six empty strings for any input.
     */
    public String[] retornaOutrosDadosOLD(String controlePedido) {
        String controleTipo = "";
        String descricaoCondicao = "";
        String descricaoMeioControle = "";
        String descricaoOrdemCompra = "";
        String observacao = "";
        String dataPrevisao = "";
        return new String[]{controleTipo, descricaoCondicao, descricaoMeioControle, descricaoOrdemCompra, observacao, dataPrevisao};
    }

    /**
     * Returns ten values for an order screen: {tipo, tipo description, condition, condition
     * description, payment method, its description, forecast date as dd-mm-yyyy, external number,
     * note, parameters}. An existing order supplies its own values. A new one, with empty tipo,
     * takes defaults from the client selected in salvaDados: the first usable condition and the
     * first payment method that condition's set allows.
     */
    public String[] retornaOutrosDadosv2(Context context, String controlePedido, boolean emAtraso) {
        Cursor requisicaoMestre;
        Cursor condicao;
        Cursor meioControle;
        Cursor resultado;
        BancoDeFuncoes bf = new BancoDeFuncoes();

        String controleTipo = "";
        String descricaoTipo = "";
        String controleCondicao = "";
        String descricaoCondicao = "";
        String controleMeioControle = "";
        String descricaoMeioControle = "";
        String dataPrevisao = "";
        String numeroExterno = "";
        String observacao = "";
        String parametros = "";

        // The header's six columns are read in one query.
        String[] requisicao_mestreCampos = new String[]{"rqm_tipo", "rqm_cd_condicao", "rqm_cd_meio_controle", "rqm_data_previsao", "rqm_cd_ordem_compra", "rqm_parametros"};
        String[] requisicao_mestreTabelas = {"requisicao_mestre"};
        String requisicao_mestreCondicao = "rqm_controle=?";
        String[] requisicao_mestreValores = {controlePedido};
        requisicaoMestre = selectCMPPSi(requisicao_mestreTabelas, requisicao_mestreCampos, requisicao_mestreCondicao, requisicao_mestreValores, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                controleTipo = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_tipo"));
                // The stored tipo may carry a minus sign, which is removed before the description
                // lookup.
                descricaoTipo = bf.retornaDescricaoTipo(controleTipo.replace("-", "").trim());
                controleCondicao = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_condicao"));
                controleMeioControle = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_meio_controle"));
                numeroExterno = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_ordem_compra"));
                dataPrevisao = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_previsao"));
                parametros = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_parametros"));

                // A negative tipo loses its sign and forces parametros to "NN", whatever the row
                // held.
                if (bf.valorMenorPSi(controleTipo, "0")) {
                    controleTipo = controleTipo.replace("-", "").trim();
                    parametros = "NN";
                }

                // rqm_data_previsao is nullable. null becomes "0", which the final reformat leaves
                // alone because it is not ten characters long.
                if (dataPrevisao == null) {
                    dataPrevisao = "0";
                }
            }
        } finally {
            requisicaoMestre.close();
        }

        Log.e("AC", "<<" + controleTipo + ">>", null);
        String separador = "-";
        // An empty tipo means there was no header, or it stored "", and triggers the defaults
        // below.
        if (controleTipo.equals("")) {
            String tipoDescricao;
            String condicoesCliente;
            String[] camposCondicao;
            String[] tabelasCondicao;
            String condicoesUso;
            String controleConjunto = "";
            String controleCliente;

            //Valores Padrão ao Iniciar novo
            controleCliente = recebeValorSalvo(context.getString(R.string.SelecaoModuloClientes));
            // The tipo description comes from salvaDados under a key taken from a string resource.
            tipoDescricao = recebeValorSalvo(context.getString(R.string.TipoDescricao));
            // The tipo code is derived from that description by retornaControleTipo.
            controleTipo = bf.retornaControleTipo(tipoDescricao);
            descricaoTipo = tipoDescricao;

            String[] condicaoValores;
            // Condition defaults follow the three cases of retornaCondicoesCliente, keeping only
            // the first row of each.
            if (controleCliente.equals("-1")) {
                tabelasCondicao = new String[]{"condicao"};
                camposCondicao = new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct"};
                condicoesUso = "cnd_uso=?";
                condicaoValores = new String[]{"S"};

                condicao = selectCMPPSi(tabelasCondicao, camposCondicao, condicoesUso, condicaoValores, null);
                try {
                    if (condicao.getCount() > 0) {
                        condicao.moveToFirst();
                        controleCondicao = condicao.getString(condicao.getColumnIndex("cnd_controle"));
                        descricaoCondicao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
                        controleConjunto = condicao.getString(condicao.getColumnIndex("cnd_cd_cnj_mct"));
                    }
                } finally {
                    condicao.close();
                }
            } else {
                // A client in arrears gets the first condition with balance type 2.
                if (emAtraso) {
                    tabelasCondicao = new String[]{"condicao"};
                    camposCondicao = new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct"};

                    condicoesUso = "cnd_uso='S' AND cnd_tp_saldo=? ";
                    condicaoValores = new String[]{"2"};

                    resultado = selectCMPPSi(tabelasCondicao, camposCondicao, condicoesUso, condicaoValores, null);
                    try {
                        if (resultado.getCount() > 0) {
                            if (resultado.getCount() > 0) {
                                resultado.moveToFirst();
                                controleCondicao = resultado.getString(resultado.getColumnIndex("cnd_controle"));
                                descricaoCondicao = resultado.getString(resultado.getColumnIndex("cnd_descricao"));
                                controleConjunto = resultado.getString(resultado.getColumnIndex("cnd_cd_cnj_mct"));
                            }
                        }
                    } finally {
                        resultado.close();
                    }
                } else {
                    // Condições ordenadas pela quantidade de documentos do cliente que as usam
                    condicoesCliente = " SELECT cnd_controle, cnd_descricao, cnd_cd_cnj_mct,  count(dcm_cd_condicao) AS usoCondicao " +
                            " FROM condicao LEFT JOIN documentos_mestre ON cnd_controle=dcm_cd_condicao AND dcm_cd_cadastro = ? " +
                            " WHERE cnd_uso = 'S'  GROUP BY cnd_controle ORDER BY usoCondicao DESC ";

                    // The usage-ranked query binds the client code on the join, so conditions the
                    // client never used still appear, ranked last.
                    SQLiteDatabase bancoDeDados = getReadableDatabase();
                    resultado = bancoDeDados.rawQuery(condicoesCliente, new String[]{controleCliente});
                    try {
                        if (resultado.getCount() > 0) {
                            resultado.moveToFirst();
                            controleCondicao = resultado.getString(resultado.getColumnIndex("cnd_controle"));
                            descricaoCondicao = resultado.getString(resultado.getColumnIndex("cnd_descricao"));
                            controleConjunto = resultado.getString(resultado.getColumnIndex("cnd_cd_cnj_mct"));
                        }
                    } finally {
                        resultado.close();
                    }
                }
            }

            // controleConjunto is put into the SQL text as a quoted literal. If no condition was
            // found it stays "", which matches no row.
            String controlesPesquisa = retornaIN("conjunto", "cnj_cd_controle", "cnj_controle=" + textoSql(controleConjunto) + " AND cnj_tipo='MCT' ");
            // Allowed payment methods are the cnj_cd_controle values of conjunto rows of type MCT
            // for the condition's set. The first matching meio_controle row becomes the default.
            // An empty set code matches no row.
            if (!controlesPesquisa.equals("")) {
                String[] meio_controleCampos = new String[]{"Mct_controle", "Mct_descricao"};
                String[] meio_controleTabelas = {"meio_controle"};
                // Mct_controle followed by " IN (...) " forms the selection.
                String meio_controleCondicao = "Mct_controle" + controlesPesquisa;
                String[] meio_controleValores = null;

                meioControle = selectCMPPSi(meio_controleTabelas, meio_controleCampos, meio_controleCondicao, meio_controleValores, null);
                try {
                    if (meioControle.getCount() > 0) {
                        meioControle.moveToFirst();
                        controleMeioControle = meioControle.getString(meioControle.getColumnIndex("Mct_controle"));
                        descricaoMeioControle = meioControle.getString(meioControle.getColumnIndex("Mct_descricao"));
                    }
                } finally {
                    meioControle.close();
                }
            }
        }

        // Fills a condition description still missing after either path by looking the stored
        // condition code up directly.
        if (descricaoCondicao.equals("")) {
            String[] condicaoTabelas = new String[]{"condicao"};
            String[] condicaoCampos = new String[]{"cnd_descricao"};
            String condicaoCondicao = "cnd_controle=?";
            String[] condicaoValores = new String[]{controleCondicao};

            condicao = selectCMPPSi(condicaoTabelas, condicaoCampos, condicaoCondicao, condicaoValores, null);
            try {
                if (condicao.getCount() > 0) {
                    condicao.moveToFirst();
                    descricaoCondicao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
                }
            } finally {
                condicao.close();
            }
        }

        // The same fallback for the payment method description.
        if (descricaoMeioControle.equals("")) {
            String[] meio_controleCampos = new String[]{"Mct_descricao"};
            String[] meio_controleTabelas = {"meio_controle"};
            String meio_controleCondicao = "Mct_controle=?";
            String[] meio_controleValores = new String[]{controleMeioControle};

            meioControle = selectCMPPSi(meio_controleTabelas, meio_controleCampos, meio_controleCondicao, meio_controleValores, null);
            try {
                if (meioControle.getCount() > 0) {
                    meioControle.moveToFirst();
                    descricaoMeioControle = meioControle.getString(meioControle.getColumnIndex("Mct_descricao"));
                }
            } finally {
                meioControle.close();
            }
        }

        // Messages are concatenated in msg_sequencia order and, unlike retornaObservaçãoPedido,
        // not trimmed.
        resultado = selectCMPPSi(new String[]{"mensagem_ctr"}, new String[]{"msg_mensagem"}, "msg_controle=?", new String[]{controlePedido}, new String[]{"msg_sequencia"});
        try {
            //= resultado not null, porque mesmo que não haja retorno, o Cursor existirá
            while (resultado.moveToNext()) {
                observacao = observacao + resultado.getString(resultado.getColumnIndex("msg_mensagem"));
            }
        } finally {
            resultado.close();
        }

        // Converte a data de aaaa-mm-dd para dd-mm-aaaa
        if (dataPrevisao.length() == 10) {
            // Only a ten-character yyyy-mm-dd value is reordered to dd-mm-yyyy; anything else is
            // returned unchanged.
            dataPrevisao = (dataPrevisao.substring(8, 10) + separador + dataPrevisao.substring(5, 7) + separador + dataPrevisao.substring(0, 4));
        }
        // The array order matches the order listed above, and callers read it by position.
        String[] retorno = new String[]{controleTipo, descricaoTipo, controleCondicao, descricaoCondicao, controleMeioControle, descricaoMeioControle,
                dataPrevisao, numeroExterno, observacao, parametros};

        return retorno;
    }

    /**
     * Marks an order as sent by writing today's date into rqm_data_fechamento and the server's
     * number into rqm_controle_externo. pedidoEnviado and the open-order queries test that date
     * for NULL.
     */
    public void gravaDataFechamento(String controlePedido, String controleExterno) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        String[] camposFechamento = new String[]{"rqm_data_fechamento", "rqm_controle_externo"};
        // The date comes from dataAtual, the same source the due-date comparisons use.
        String[] valoresFechamento = new String[]{bf.dataAtual(), controleExterno};
        // The order number is wrapped in single quotes by hand.
        String[] condicaoFechamento = {"rqm_controle='" + controlePedido + "' "};
        updatePSi("requisicao_mestre", camposFechamento, valoresFechamento, condicaoFechamento);
    }

    /**
     * True only when the header exists and its closing date is not null.
     */
    public boolean pedidoEnviado(String controlePedido) {
        boolean retorno;
        String[] tabelas = new String[]{"requisicao_mestre"};
        String[] campos = new String[]{"rqm_data_fechamento"};
        String where = "rqm_controle=? ";
        String[] parametros = new String[]{controlePedido};
        Cursor requisicaoMestre = selectCMPPSi(tabelas, campos, where, parametros, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                String data = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_fechamento"));
                // null means the order has not been sent; any stored date, even an empty one,
                // counts as sent.
                if (data == null) {
                    retorno = false;
                } else {
                    retorno = true;
                }
            } else {
                retorno = false;
            }
        } finally {
            requisicaoMestre.close();
        }
        return retorno;
    }

    /**
     * Adds up dcm_valor of the client's documents registered between the two dates, both ends
     * included by BETWEEN. Returns "" when none match, and that case is also logged.
     */
    public String retornaPrecoCorreto(String cadastro, String dataInicial, String dataFinal) {
        Cursor resultado;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        String retorno = "";
        String[] tabelas = new String[]{"documentos_mestre"};
        String[] colunas = new String[]{"dcm_valor"};
        // The date range is compared as text, so both bounds must use the stored date layout.
        String where = "dcm_cd_cadastro =? AND dcm_data_registro BETWEEN (?) AND (?)";
        String[] parametros = new String[]{cadastro, dataInicial, dataFinal};
        resultado = selectCMPPSi(tabelas, colunas, where, parametros, null);
        try {
            //= resultado not null, porque mesmo que não haja retorno, o Cursor existirá
            while (resultado.moveToNext()) {
                // The running total starts as "", so the first value is added to an empty string.
                retorno = bf.somaPSi(retorno, resultado.getString(resultado.getColumnIndex("dcm_valor")));
            }
        } finally {
            resultado.close();
        }

        // Logged whenever the result is empty, which includes a client with no documents in the
        // range.
        if (retorno.equals("")) {
            Log.e("XII", "Deu erro na " + cadastro + "    ", null);
        }
        return retorno;
    }

    /**
     * Returns the dcm_controle of every document matching the given clause as "a,b,", with a
     * trailing comma, or "" when none match.
     */
    public String retornaControlesProduto(String where) {
        StringBuilder retorno;
        Cursor documentoMestre;
        String[] tabelas = new String[]{"documentos_mestre"};
        String[] colunas = new String[]{"dcm_controle"};
        // Removes the WHERE keyword so a clause written for countWhereTabela can be reused as a
        // selection; it also removes that word anywhere else in the clause.
        String condicao = where.replaceAll("WHERE", "");
        String[] parametros = null;
        retorno = new StringBuilder();
        documentoMestre = selectCMPPSi(tabelas, colunas, condicao, parametros, null);
        try {
            //= documentoMestre not null pois ele sempre existirá, mesmo que não a dados retornados
            if (documentoMestre.getCount() > 0) {
                while (documentoMestre.moveToNext()) {
                    // Every value gets a comma after it, so callers strip or tolerate the last
                    // one.
                    retorno.append(documentoMestre.getString(documentoMestre.getColumnIndex("dcm_controle"))).append(",");
                }
            } else {
                retorno = new StringBuilder();
            }
        } finally {
            documentoMestre.close();
        }
        return retorno.toString();
    }

    /**
     * Returns the description of an operation, or "<code> não Cadastrado" when the code is
     * unknown.
     */
    public String retornaNomeOperacao(String controle) {
        String nomeControle = controle + " não Cadastrado";
        String[] tabelas = new String[]{"operacao"};
        String[] colunas = new String[]{"opr_descricao"};
        String where = "opr_controle =? ";
        String[] parametros = new String[]{controle};
        Cursor nomeOperacao = selectCMPPSi(tabelas, colunas, where, parametros, null);
        try {
            if (nomeOperacao.getCount() > 0) {
                nomeOperacao.moveToFirst();
                nomeControle = nomeOperacao.getString(nomeOperacao.getColumnIndex("opr_descricao"));
            }
        } finally {
            nomeOperacao.close();
        }
        return nomeControle;
    }

    /**
     * Freight is stored as an order line whose product is controleFrete. Returns that line's
     * rqp_valor formatted, or "" when no freight product is configured or the line is absent.
     */
    public String valorFretePedido(String controlePED, String controleFrete) {
        String retorno = "";
        Cursor requisicaoP;
        String[] campoRequisicao;
        String[] tabelaRequisicao;
        String requisicaoCondicao;
        String[] requisicaoValores;
        // An empty freight code skips the lookup entirely.
        if (!controleFrete.equals("")) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            campoRequisicao = new String[]{"rqp_valor"};
            tabelaRequisicao = new String[]{"requisicao_produto"};
            // Only the first freight line is read.
            requisicaoCondicao = "rqp_controle =? AND rqp_cd_produto =?";
            requisicaoValores = new String[]{controlePED, controleFrete};

            requisicaoP = selectCMPPSi(tabelaRequisicao, campoRequisicao, requisicaoCondicao, requisicaoValores, null);
            try {
                if (requisicaoP.getCount() > 0) {
                    requisicaoP.moveToFirst();
                    retorno = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_valor"));
                    retorno = bf.formataPreco(retorno);
                }
            } finally {
                requisicaoP.close();
            }
        }
        return retorno;
    }

    /**
     * Sets or clears the freight line. Empty or zero freight deletes it. Otherwise it is rewritten
     * through requisicaoProdutoSQLv2 as a plain line with quantity 1, discount 0, company 0,
     * combination 0 and flex 0, keeping its existing sequence or taking the next free one.
     */
    public void atualizaFretePedido(String controlePED, String controleFrete, String valorFrete) {
        String sequencia;
        Cursor requisicaoP;
        String[] campoRequisicao;
        String[] tabelaRequisicao;
        String requisicaoCondicao;
        String[] requisicaoValores;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        if (!controleFrete.equals("")) {
            // Both "" and a value equal to 0 count as no freight.
            if (valorFrete.equals("") || bf.valorIgualPSi(valorFrete, "0")) {
                // The order and product codes are wrapped in single quotes by hand.
                deletePSi("requisicao_produto", new String[]{"rqp_controle='" + controlePED + "' AND rqp_cd_produto='" + controleFrete + "' "});
            } else {
                sequencia = "";
                campoRequisicao = new String[]{"rqp_sequencia"};
                tabelaRequisicao = new String[]{"requisicao_produto"};
                requisicaoCondicao = "rqp_controle =? AND rqp_cd_produto =?";
                requisicaoValores = new String[]{controlePED, controleFrete};

                requisicaoP = selectCMPPSi(tabelaRequisicao, campoRequisicao, requisicaoCondicao, requisicaoValores, null);
                try {
                    if (requisicaoP.getCount() > 0) {
                        requisicaoP.moveToFirst();
                        sequencia = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_sequencia"));
                    }
                } finally {
                    requisicaoP.close();
                }
                // A freight line not yet on the order gets the order's next sequence.
                if (sequencia.equals("")) {
                    sequencia = ultimaSequenciaPedido(controlePED);
                }
                // Without combinations, requisicaoProdutoSQLv2 deletes every line of the freight
                // product before inserting, so at most one freight line remains.
                requisicaoProdutoSQLv2(false, false, controlePED, controleFrete, "0", "1", "0", valorFrete, "0", sequencia, "", "", "0");
            }
        }
    }

    /**
     * Returns img_imagem of the picture row keyed "1" as bytes through getBlob, or an empty array
     * when there is no such row.
     */
    public byte[] temImagem() {
        // An empty array rather than null, so callers can check its length.
        byte[] photo = "".getBytes();

        String[] tabelas = new String[]{"imagem"};
        String[] colunas = new String[]{"img_imagem"};
        String where = "img_controle=? ";
        // The key is fixed, so this always reads the same picture.
        String[] parametros = new String[]{"1"};
        Cursor requisicaoMestre = selectCMPPSi(tabelas, colunas, where, parametros, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                photo = requisicaoMestre.getBlob(requisicaoMestre.getColumnIndex("img_imagem"));
            }
        } finally {
            requisicaoMestre.close();
        }

        return photo;
    }

    /**
     * Only clients with Cds_tipo 'J' can qualify. Among them, a client qualifies when
     * Cds_documento2 is non-empty and not ISENTO, or when cds_campo starts with M.
     */
    public boolean clienteContribuinte(String codigoCliente) {
        boolean retorno = false;
        String[] tabelas = new String[]{"cadastro"};
        String[] colunas = new String[]{"Cds_documento2", "cds_campo"};
        // Any other Cds_tipo returns no row and therefore false.
        String where = "Cds_controle =? " + "and Cds_tipo ='J' ";
        String[] parametros = new String[]{codigoCliente};
        Cursor resultado = selectCMPPSi(tabelas, colunas, where, parametros, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                String doc2 = resultado.getString(resultado.getColumnIndex("Cds_documento2")).trim().toUpperCase();
                String campo = resultado.getString(resultado.getColumnIndex("cds_campo"));
                // Padding an empty cds_campo keeps substring(0, 1) from throwing.
                if (campo.equals("")) {
                    campo = "    ";
                }
                // Examples: document "123" qualifies on its own, while "ISENTO" or "" qualifies
                // only when cds_campo starts with M.
                if (!(!doc2.equals("") & !doc2.equals("ISENTO")) && !campo.substring(0, 1).equals("M")) {
                    return retorno;
                }
                retorno = true;
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }

    /**
     * Returns {opr_modelo_fiscal, opr_tipo_registro}, both "" for an unknown operation.
     */
    public String[] dadosOperacao(String operacao) {
        String[] retorno = new String[2];
        Cursor resultadoCliente;
        resultadoCliente = selectCMPPSi(new String[]{"operacao"}, new String[]{"opr_modelo_fiscal", "opr_tipo_registro"}, "opr_controle=?", new String[]{operacao}, null);
        try {
            if (resultadoCliente.getCount() > 0) {
                resultadoCliente.moveToFirst();
                retorno[0] = resultadoCliente.getString(resultadoCliente.getColumnIndex("opr_modelo_fiscal"));
                retorno[1] = resultadoCliente.getString(resultadoCliente.getColumnIndex("opr_tipo_registro"));
            } else {
                retorno[0] = "";
                retorno[1] = "";
            }
        } finally {
            resultadoCliente.close();
        }
        return retorno;
    }

// Methods that read tax, weight, sequence, company and discount values from the local database
// and compute derived amounts.

    public String impostoProdutoValor(String totalProduto, String classeFiscal, String classeFiscalEX, String tpImposto, String pais, String estado, String operacao, String controleContribuinte) {
        // Tax added on top of a product total: IPI plus ICMS substitution. Rates come from the
        // controle_imposto row for the tax type, country, state, operation and contributor type,
        // falling back to contributor type 99 when that row is missing. Returns "0" when neither
        // row exists.
        String retorno = "0";//retorno sempre sera a soma do ipi mais ics

        String ctr_base_icm = "";
        String ctr_icm = "";
        String ctr_ipi = "";
        String ctr_subst_trib = "";
        String ctr_destino = "";

        //procura na entidade com o controleContribuinte informado
        Cursor resultado = selectCMPPSi(new String[]{"controle_imposto"}, new String[]{"ctr_base_icm", "ctr_icm", "ctr_ipi", "ctr_subst_trib", "ctr_destino"},"ctr_tp_imposto =? and ctr_cd_pais =? and ctr_cd_estado =? and ctr_cd_operacao =? and ctr_tp_contrib =? ",new String[]{tpImposto,pais,estado,operacao,controleContribuinte},null);
        // The specific contributor row is tried first, and the type-99 row only when it is absent.
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();

                ctr_base_icm = resultado.getString(resultado.getColumnIndex("ctr_base_icm"));
                ctr_icm = resultado.getString(resultado.getColumnIndex("ctr_icm"));
                ctr_ipi = resultado.getString(resultado.getColumnIndex("ctr_ipi"));
                ctr_subst_trib = resultado.getString(resultado.getColumnIndex("ctr_subst_trib"));
                ctr_destino = resultado.getString(resultado.getColumnIndex("ctr_destino"));


            } else {
                //nao encontrado no instalado sera procurado o controleContribuinte 99 - OUTROS
                controleContribuinte = "99";//outros
                //procura na entidade com o controleContribuinte 99
                Cursor resultado99 = selectCMPPSi(new String[]{"controle_imposto"}, new String[]{"ctr_base_icm", "ctr_icm", "ctr_ipi", "ctr_subst_trib", "ctr_destino"},"ctr_tp_imposto =? and ctr_cd_pais =? and ctr_cd_estado =? and ctr_cd_operacao =? and ctr_tp_contrib =? ",new String[]{tpImposto,pais,estado,operacao,controleContribuinte},null);
                try {
                    if (resultado99.getCount() > 0) {
                        resultado99.moveToFirst();

                        ctr_base_icm = resultado99.getString(resultado99.getColumnIndex("ctr_base_icm"));
                        ctr_icm = resultado99.getString(resultado99.getColumnIndex("ctr_icm"));
                        ctr_ipi = resultado99.getString(resultado99.getColumnIndex("ctr_ipi"));
                        ctr_subst_trib = resultado99.getString(resultado99.getColumnIndex("ctr_subst_trib"));
                        ctr_destino = resultado99.getString(resultado99.getColumnIndex("ctr_destino"));

                    }
                } finally {
                    resultado99.close();
                }
            }
        } finally {
            resultado.close();
        }

        //teste para saber se ha imposto configurado para esta situacao
        if (!(ctr_base_icm.equals("") && ctr_icm.equals("") && ctr_ipi.equals("") && ctr_subst_trib.equals("") && ctr_destino.equals(""))) {

            //caso o ipi esteja -1 valor nao esta disponivel e deve-se procurar na ncm_resumo pelo valor desejado
            if(ctr_ipi.equals("-1.00") ){
                // The exact text -1.00 in ctr_ipi means the IPI rate is taken from ncm_resumo for
                // the product's fiscal class and exception, or 0 when that table has no row.
                Cursor resultadoNcm= selectCMPPSi(new String[]{"ncm_resumo"}, new String[]{"ncm_ipi"}, "ncm_codigo =? AND ncm_excecao =?", new String[]{classeFiscal,classeFiscalEX},null);
                try{
                    if(resultadoNcm.getCount()>0){
                        resultadoNcm.moveToFirst();
                        ctr_ipi         = resultadoNcm.getString(resultadoNcm.getColumnIndex("ncm_ipi"));
                    }else{
                        // With no NCM row, the IPI rate becomes 0 rather than staying at the
                        // placeholder.
                        ctr_ipi = "0";
                    }
                } finally {
                    resultadoNcm.close();
                }
            }

            BancoDeFuncoes bf = new BancoDeFuncoes();
            // The total is rounded to two places before any rate is applied.
            String total = bf.arredondaDois(totalProduto);

            // ICMS is computed only to be subtracted from the substitution amount below; it is not
            // part of the return value.
            String icm_base         = bf.arredondaDois(bf.multiplicacaoPSi(total, bf.divisaoPSi(ctr_base_icm, "100")));
            String icm_valor        = bf.arredondaDois(bf.multiplicacaoPSi(icm_base, bf.divisaoPSi(ctr_icm, "100")));;

            // IPI is charged on the whole rounded total.
            String ipi_base         = total;
            String ipi_valor       = bf.arredondaDois(bf.multiplicacaoPSi(ipi_base, bf.divisaoPSi(ctr_ipi, "100")));;

            // The substitution amount stays "0" unless both its margin and its destination rate
            // are above zero.
            String ics_valor = "0";

            //caso substituicao tributaria estiver configurado
            if (bf.valorMaiorPSi(ctr_subst_trib, "0") && bf.valorMaiorPSi(ctr_destino, "0")) {

                //calculo ist_base (vlr_total + ipi_valor) x ( 1+ (ist / 100) )
                String ics_base       = bf.arredondaDois(bf.multiplicacaoPSi(bf.somaPSi(total, ipi_valor), bf.somaPSi("1", bf.divisaoPSi(ctr_subst_trib, "100"))));

                //calculo ist_valor ics_base x (ist_destino/100)
                ics_valor      = bf.arredondaDois(bf.multiplicacaoPSi(ics_base, bf.divisaoPSi(ctr_destino, "100")));
                ics_valor = bf.arredondaDois(bf.subtracaoPSi(ics_valor, icm_valor));

            }

            //retornando a soma do ipi com o substituto
            retorno = bf.somaPSi(ipi_valor, ics_valor);




        }
        return retorno;
    }

    public boolean impostoHabilitado(){


        //caso haja alguma configuração de imposto sera feito uso desse conhecimento no DbLocal

        boolean temImposto = false;

        //Controle da configuração de imposto
        String controleTipo       ="";

        //procura por situacoes que tenham a opcao habilitada
        Cursor usoDiverso= selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"Usd_int_01"}, "Usd_tipo=? AND Usd_chr_01=? AND CAST(usd_dec_02 AS INT)>0 ", new String[]{"100810", "REQUISICAO"},null);
        try{
            if(usoDiverso.getCount()>0){
                while(usoDiverso.moveToNext()){
                    if(controleTipo.equals("")){
                        //primeiro controle acompanhado por uma virgula
                        controleTipo    = usoDiverso.getString(usoDiverso.getColumnIndex("Usd_int_01"))+",";
                    }else{
                        //proximos controles acompanhado por uma virgula
                        controleTipo    += usoDiverso.getString(usoDiverso.getColumnIndex("Usd_int_01"))+",";
                    }
                }
            }
        } finally {
            usoDiverso.close();
        }

        //remove ultima virgula
        if(!controleTipo.equals("")){
            controleTipo = controleTipo.substring(0, controleTipo.length()-1);

            //procura se que entre todos eles tem pelo menos uma configuração de imposto maior que 0
            BancoDeFuncoes bf  = new BancoDeFuncoes();
            Cursor resultado   = selectCMPPSi(new String[]{"controle_imposto"}, new String[]{"ctr_subst_trib", "ctr_ipi"}, "ctr_cd_operacao IN(" + controleTipo + ") AND (ctr_ipi >0 OR ctr_subst_trib >0)" , null,null);
            try {
                if (resultado.getCount() > 0) {

                    while (resultado.moveToNext()) {

                        String ctr_subst_trib = resultado.getString(resultado.getColumnIndex("ctr_subst_trib"));
                        String ctr_ipi = resultado.getString(resultado.getColumnIndex("ctr_ipi"));

                        //basta uma situacao com valor superior a zero para ter que ser habilitada o imposto
                        if( bf.valorMaiorPSi(ctr_subst_trib, "0") || bf.valorMaiorPSi(ctr_ipi,"0")){
                            temImposto = true;
                            break;
                        }
                    }

                }
            } finally {
                resultado.close();
            }
        }
        return temImposto;
    }


    public String pesoPedido(String controlePedido) {

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno          = "0";

        String ctrProduto               = "";
        String ctrQuantidade            = "";

        String valorTotalProduto        = "";

        //selecionando os produtos do pedido
        Cursor resultado    = selectCMPPSi(new String[]{"requisicao_produto"},new String[]{"rqp_cd_produto", "rqp_quantidade"},"rqp_controle=?",new String[]{controlePedido},null);
        try{
            //caso tenha produtos será feito o calculo de peso de cada produtos
            while (resultado.moveToNext()){

                ctrProduto              = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                ctrQuantidade           = resultado.getString(resultado.getColumnIndex("rqp_quantidade"));
                //retornando o peso total do produto
                String peso             = pesoProduto(ctrProduto);
                valorTotalProduto       = bf.multiplicacaoPSi(ctrQuantidade, peso);

                //fazendo a soma do peso com produtos anteriores
                retorno = bf.somaPSi(retorno, valorTotalProduto);
            }
        } finally {
            resultado.close();
        }

        //retornando ao pedido o valor completo do peso
        return bf.formataPeso(retorno);
    }

    public String sequenciaPedidoProduto(String controlePedido, String controleProduto){

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno = "";

        Cursor resultado = selectCMPPSi(new String[]{"requisicao_produto"},new String[]{"rqp_sequencia"},"rqp_controle =? AND rqp_cd_produto =? ",new String[]{controlePedido,controleProduto},null);
        try {
            if(resultado.getCount()>0){
                resultado.moveToFirst();
                retorno = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
            }
        } finally {
            resultado.close();
        }

        return retorno;
    }

    public String sequenciaCombinacaoPedido(String controlePedido, String controleProduto, String controleCombinacao) {
        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno = "";

        //selecionando os produtos do pedido primeiro procurando a sequencia conforme a combinacao
        Cursor resultado = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_sequencia"}, "rqp_controle =? AND rqp_cd_produto =? AND rqp_sq_combinacao =?", new String[]{controlePedido, controleProduto, controleCombinacao}, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                retorno = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
            }
        } finally {
            resultado.close();
        }
        //caso nao encontre essa sequencia conforme combinacao definida será procurada a ultima sequencia utilizada
        if (retorno.equals("")) {
            retorno = ultimaSequenciaPedido(controlePedido);
        }

        return retorno;
    }



    private String pesoProduto(String controleProduto){

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno = "0";

        //selecionando o peso do produto
        Cursor ResultadoProduto         = selectCMPPSi(new String[]{"produto"}, new String[]{"prd_peso_bruto"}, "Prd_controle=?", new String[]{controleProduto},null);
        try {
            if (ResultadoProduto.getCount() > 0) {

                ResultadoProduto.moveToFirst();

                //retornando o peso do produto parra o método solicitador
                retorno = ResultadoProduto.getString(ResultadoProduto.getColumnIndex("prd_peso_bruto"));
            }
        } finally {
            ResultadoProduto.close();
        }

        //retornando o peso do produto
        return bf.formataPeso(retorno);
    }

    public String retornaEmpresaColaborador(String controleColaborador){
        String retorno="";

        Cursor ResultadoEmp         = selectCMPPSi(new String[]{"colaborador"}, new String[]{"Clb_cd_empresa"}, "Clb_controle=?", new String[]{controleColaborador},null);
        try {
            if (ResultadoEmp.getCount() > 0) {

                ResultadoEmp.moveToFirst();

                //retornando a empresa do colaborador para o método solicitador

                retorno = ResultadoEmp.getString(ResultadoEmp.getColumnIndex("Clb_cd_empresa"));
            }
        } finally {
            ResultadoEmp.close();
        }


        return retorno;
    }


    public String descontoMaximoGeral(){
        String retorno ="0";

        //para uso global de desconto maximo, será procurado usu_diverso Sequencia 1
        Cursor TipoDesconto         = selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"usd_dec_01"}, "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=? ", new String[]{"410099", "Venda", "1"},null);
        try{
            if(TipoDesconto.getCount()>0){
                TipoDesconto.moveToFirst();
                retorno = TipoDesconto.getString(TipoDesconto.getColumnIndex("usd_dec_01"));
            }
        } finally {
            TipoDesconto.close();
        }


        Log.e("retorno", "<" + retorno + ">", null);

        return retorno;
    }


    public String descontoMaximoProdutoSubdivisao(String estruturadoProduto){

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno= "0";
        //Inicia um for para garantir que o desconto seja feito conforme o maximo estabelecido pelo campo seu estruturado
        for(int i = estruturadoProduto.length() -1; i >= 0; i--){
            //validando os pontos para garantir que o desconto seja corretamente incluso
            char valor = estruturadoProduto.charAt(i);
            if(valor == '.'){
                //enquanto estrutura conter ponto sera feita a busca pelo desconto maximo de sua subdivisao
                retorno = descontoSubdivisao(estruturadoProduto.substring(0, i));
                if(bf.valorMaiorPSi(retorno,"0")){
                    //flag para finalizar
                    break;
                }
            }
        }

        return retorno;
    }


    public String controleDescontoMaximoProdutoOLD(String controleProduto){
        return "0";
    }

    public String controleDescontoMaximoProdutoV2OLD(String controleProduto, String controleCondicao, String quantidadeProduto, String precoProduto) {
        return "";
    }
    public String[] descontoMaximoExternoV3(String pedidoControle, String controleProduto, String controleCondicao, String quantidadeProduto, String precoProduto) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        precoProduto = bf.formataPreco(precoProduto);
        String retorno = "";
        String porcentagemDescontoMinima = "";
        Cursor TipoDesconto;

        //Caso o preco seja maior que zero sera calculado o desconto maximo
        if (bf.valorMaiorPSi(precoProduto, "0")) {

            String prdTipoDesc = "";
            String estruturadoProduto = "";
            String primeiroCtrAtividade = "";
            String dec01 = "";

            String precoProduto2 = bf.multiplicacaoPSi(quantidadeProduto, precoProduto);

            boolean temTipoDesconto = false;
            boolean temConfCondicoes = false;

            TipoDesconto = selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"Usd_sequencia"}, "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=0 ", new String[]{"7", "REGRA DESCONTO"}, new String[]{"Usd_sequencia DESC"});
            try {
                if (TipoDesconto.getCount() > 0) {
                    temTipoDesconto = true;
                }
            } finally {
                TipoDesconto.close();
            }

            //Verifica se ha condicao com acrescimo ou desconto
            TipoDesconto = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_dsc_maximo", "cnd_acr_financeiro"}, " CAST(cnd_dsc_maximo AS INT)>0 OR  CAST(cnd_acr_financeiro AS INT)>0 LIMIT 1", null, null);
            try {
                if (TipoDesconto.getCount() > 0) {
                    temConfCondicoes = true;
                }
            } finally {
                TipoDesconto.close();
            }

            if (temTipoDesconto) {

                //Regra da atividade do pedido ou a geral (sequencia 0)
                TipoDesconto = selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"Usd_int_01"}, "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia IN(0," + atividadePedido(pedidoControle) + ") ", new String[]{"7", "REGRA DESCONTO"}, new String[]{"Usd_sequencia DESC"});
                try {
                    if (TipoDesconto.getCount() > 0) {
                        TipoDesconto.moveToFirst();
                        primeiroCtrAtividade = TipoDesconto.getString(TipoDesconto.getColumnIndex("Usd_int_01"));

                        if (primeiroCtrAtividade.trim().equals("")) {
                            primeiroCtrAtividade = "0";
                        }
                    }
                } finally {
                    TipoDesconto.close();
                }

                //Procurar pelo desconto do produto
                TipoDesconto = selectCMPPSi(new String[]{"produto"}, new String[]{"prd_tipo_desconto", "Prd_estruturado"}, "Prd_controle=? ", new String[]{controleProduto}, null);
                try {
                    if (TipoDesconto.getCount() > 0) {
                        TipoDesconto.moveToFirst();
                        prdTipoDesc = TipoDesconto.getString(TipoDesconto.getColumnIndex("prd_tipo_desconto"));
                        estruturadoProduto = TipoDesconto.getString(TipoDesconto.getColumnIndex("Prd_estruturado"));
                    }
                } finally {
                    TipoDesconto.close();
                }

                //Procurar pelo desconto da subdivisão
                if (prdTipoDesc.equals("0")) {
                    for (int i = estruturadoProduto.length() - 1; i >= 0; i--) {
                        //Validando os pontos para garantir que o desconto seja corretamente incluso
                        char valor = estruturadoProduto.charAt(i);
                        if (valor == '.') {
                            //Enquanto estrutura conter ponto sera feita a busca pelo desconto maximo de sua subdivisao
                            TipoDesconto = selectCMPPSi(new String[]{"subdivisao_produto"}, new String[]{"sdp_tipo_desconto"}, "sdp_estruturado=? ", new String[]{estruturadoProduto.substring(0, i)}, null);
                            try {
                                if (TipoDesconto.getCount() > 0) {
                                    TipoDesconto.moveToFirst();
                                    prdTipoDesc = TipoDesconto.getString(TipoDesconto.getColumnIndex("sdp_tipo_desconto"));
                                    break;
                                }
                            } finally {
                                TipoDesconto.close();
                            }
                        }
                    }
                }


                //Ignora o tipo de desconto 9999
                if (!prdTipoDesc.equals("9999")) {

                    //Procurar pela porcentagem do desconto da atividade e depois da geral
                    for (int i = 0; i < 2; i++) {

                        if (i == 1) {
                            primeiroCtrAtividade = "0";
                        }

                        TipoDesconto = selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"usd_dec_01"}, "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=? AND Usd_int_01=? ", new String[]{"7", "REGRA DESCONTO", primeiroCtrAtividade, prdTipoDesc}, null);
                        try {
                            if (TipoDesconto.getCount() > 0) {
                                TipoDesconto.moveToFirst();
                                dec01 = TipoDesconto.getString(TipoDesconto.getColumnIndex("usd_dec_01"));
                                break;
                            }
                        } finally {
                            TipoDesconto.close();
                        }
                    }
                }
            }

            if (dec01.equals("")) {
                dec01 = "0";
            }

            //Caso haja condicoes configuradas e a condicao nao for vazia faz essa verificação
            boolean condicaoErro = false;

            if (temConfCondicoes && !controleCondicao.equals("")) {

                String cndDscMaximo = "";
                String cndAcrFinanceiro = "";

                boolean condicaoDisponivel = false;

                TipoDesconto = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_dsc_maximo", "cnd_acr_financeiro"}, "cnd_controle =?", new String[]{controleCondicao}, null);
                try {
                    if (TipoDesconto.getCount() > 0) {

                        TipoDesconto.moveToFirst();
                        cndDscMaximo = TipoDesconto.getString(TipoDesconto.getColumnIndex("cnd_dsc_maximo"));
                        cndAcrFinanceiro = TipoDesconto.getString(TipoDesconto.getColumnIndex("cnd_acr_financeiro"));
                        condicaoDisponivel = true;
                    }
                } finally {
                    TipoDesconto.close();
                }

                if (condicaoDisponivel) {

                    String pctDescontoMaximo = bf.minimoPSi(dec01, cndDscMaximo);
                    String acrescimo = cndAcrFinanceiro;
                    String calculoDireto1 = bf.subtracaoPSi(acrescimo, pctDescontoMaximo);

                    String calculoDireto2 = bf.multiplicacaoPSi(precoProduto2, bf.divisaoPSi(bf.somaPSi("100", calculoDireto1), "100"));
                    porcentagemDescontoMinima = pctDescontoMaximo;
                    retorno = calculoDireto2;

                } else {
                    condicaoErro = true;
                }
            } else {
                condicaoErro = true;
            }

            if(condicaoErro) {

                if (bf.valorMaiorPSi(dec01, "0")) {

                    porcentagemDescontoMinima = dec01;
                    String umPorcento = bf.divisaoPSi(precoProduto2, "100");
                    String dec011 = bf.multiplicacaoPSi(dec01, umPorcento);
                    dec011 = bf.subtracaoPSi(precoProduto2, dec011);

                    retorno = dec011;
                }
            }
        }
        //Caso o retorno não seja vazio será formatado com preco
        if (!retorno.equals("")) {

            retorno = bf.formataPreco(retorno);
        }

        //Caso porcentagem não esteja vazio será usando arredonda 2
        if (!porcentagemDescontoMinima.equals("")) {
            porcentagemDescontoMinima = bf.arredondaDois(porcentagemDescontoMinima);
        }

        //Array com o resultado
        return new String[]{retorno, porcentagemDescontoMinima};

    }


    public String controleDescontoMaximoProdutoV3OLD(String pedidoControle, String controleProduto, String controleCondicao, String quantidadeProduto, String precoProduto) {
        Log.e("DESCONTO", "\npedidoControle(" + pedidoControle + ") controleProduto(" + controleProduto + ") \ncontroleCondicao(" + controleCondicao + ") quantidadeProduto(" + quantidadeProduto + ") \nprecoProduto(" + precoProduto + ") ", null);
        return "";
    }

    private String descontoSubdivisao(String valorSubdivisao) {
        String retorno = "0";

        Cursor descontoSub = selectCMPPSi(new String[]{"subdivisao_produto"},
                new String[]{"sdp_desconto"},
                "sdp_estruturado=? ",
                new String[]{valorSubdivisao}, null);
        try {
            if (descontoSub.getCount() > 0) {
                if (descontoSub.getCount() > 0) {
                    descontoSub.moveToFirst();
                    retorno = descontoSub.getString(descontoSub.getColumnIndex("sdp_desconto"));
                }
            }
        } finally {
            descontoSub.close();
        }

        return retorno;
    }

    public String atividadePedido(String controlePedido) {
        String retorno = "0";

        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"},
                new String[]{"rqm_cd_cadastro"}, "rqm_controle=? ",
                new String[]{controlePedido}, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                Cursor resultado = selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_cd_atividade"},
                        "Cds_controle =?",
                        new String[]{requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_cadastro"))}, null);
                try {
                    if (resultado.getCount() > 0) {
                        resultado.moveToFirst();
                        retorno = resultado.getString(resultado.getColumnIndex("Cds_cd_atividade"));
                    }
                } finally {
                    resultado.close();
                }
            }
        } finally {
            requisicaoMestre.close();
        }

        if (retorno.trim().equals("")) {
            retorno = "0";
        }

        return retorno;
    }

    public void arrumaValoresDesconto() {

        BancoDeFuncoes bf = new BancoDeFuncoes();
        String controleRequisicao = "";
        boolean alterou = false;
        String descontoPorcentagem = "";
        String descontoPermitido = "";

        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"},
                new String[]{"rqm_controle"},
                "rqm_data_fechamento IS NULL ", null, new String[]{"rqm_controle"});
        try {
            while (requisicaoMestre.moveToNext()) {
                controleRequisicao = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                Log.e("CHAMOU", "MESTRE " + controleRequisicao, null);
                Cursor requisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"},
                        new String[]{"rqp_cd_produto", "rqp_desconto", "rqp_valor"},
                        "rqp_controle=?", new String[]{controleRequisicao}, null);
                try {
                    alterou = false; //APENAS PARA NÃO ALTERAR MAIS DE UMA VEZ
                    while (requisicaoProduto.moveToNext()) {
                        Log.e("CHAMOU", "PRODUTO <<" + requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_cd_produto")) + ">>", null);
                        if (!alterou) {
                            descontoPorcentagem = bf.porcentagemCorreta(requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_desconto")), requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_valor")));
                            descontoPermitido = "";
                            if (bf.valorMaiorPSi(descontoPorcentagem, descontoPermitido)) {
                                //ESTA GRAVADO ERRADO O DESCONTO
                                Log.e("ERRADO", "<<" + controleRequisicao, null);
                                parametroDescontoCorreto(controleRequisicao, true);
                                alterou = true;
                            }
                        }
                    }
                } finally {
                    requisicaoProduto.close();
                }
            }
        } finally {
            requisicaoMestre.close();
        }
    }

    public String condicaoPedido(String controlePedido) {
        String retorno = "";

        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_cd_condicao"}, "rqm_controle=? ", new String[]{controlePedido}, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                retorno = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_condicao"));
            }
        } finally {
            requisicaoMestre.close();
        }

        return retorno;
    }

    public void arrumaRequisicoesNaoEnviadasAntigas() {

        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"},
                new String[]{"rqm_controle", "rqm_tipo"},
                "rqm_data_fechamento IS NULL ", null, new String[]{"rqm_controle DESC"});
        try {
            String tipoCarrega = "";

            BancoDeFuncoes bf = new BancoDeFuncoes();

            while (requisicaoMestre.moveToNext()) {
                String controleRequisicao = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                String valorCarrega = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_tipo"));

                if (bf.valorMaiorPSi(valorCarrega, "0")) {
                    tipoCarrega = "SS";
                } else {
                    tipoCarrega = "NS";
                }
                valorCarrega = valorCarrega.replace("-", "");

                updatePSi("requisicao_mestre",
                        new String[]{"rqm_tipo", "rqm_parametros"},
                        new String[]{valorCarrega, tipoCarrega},
                        new String[]{"rqm_controle= '" + controleRequisicao + "' "});
            }
        } finally {
            requisicaoMestre.close();
        }
    }

    public void gravaValoresUsuDiversoFlex() {
        Cursor resultado = selectCMPPSi(new String[]{"usu_diverso"},
                new String[]{"usd_dec_01", " substr(usd_dta_01,1,7) AS usd_dta_01"},
                "Usd_tipo=? AND Usd_codigo='' AND Usd_sequencia=? ", new String[]{"100410", getColaborador()}, null);
        if (resultado != null) {
            try {
                if (resultado.getCount() > 0) {
                    while (resultado.moveToNext()) {
                        String controle = "FLEX_" + resultado.getString(resultado.getColumnIndex("usd_dta_01"));
                        String data = resultado.getString(resultado.getColumnIndex("usd_dta_01")) + "-01";
                        String valor = resultado.getString(resultado.getColumnIndex("usd_dec_01"));
                        adicionaFlexSincronizacao(controle, data, "", valor);
                    }
                }
            } finally {
                resultado.close();
            }
        }
    }


    public void adicionaFlexSincronizacao(String controle, String data, String psiCtrImp, String valor) {

        Cursor resultado = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo1"}, "sd_controle=? AND sd_campo1=?  ", new String[]{"VALORFLEEXXD", controle}, null);
        try {
            if (resultado.getCount() > 0) {
                updatePSi("salvaDados", new String[]{"sd_campo2", "sd_campo3", "sd_campo4"}, new String[]{data, psiCtrImp, valor}, new String[]{"sd_controle='VALORFLEEXXD' AND sd_campo1='" + controle + "' "});
            } else {
                insertPSi("salvaDados",
                        new String[]{"sd_controle", "sd_campo1", "sd_campo2", "sd_campo3", "sd_campo4"},
                        new String[]{"VALORFLEEXXD", controle, data, psiCtrImp, valor});
            }
        } finally {
            resultado.close();
        }
    }

    public void limpaValoresFlex() {
        deletePSi("salvaDados", new String[]{"sd_controle='VALORFLEEXXD' "});
    }

    public String retornaValorFlex(String precoAtual, String quantidadeProduto, String valorVenda) {
        String retorno = "0";
        String precoAtualProduto = precoAtual;

        if (!precoAtualProduto.equals("")) {
            //DIFERENÇA ENTRE O VALOR DE VENDA E O PREÇO ATUAL MULTIPLICADO PELA QUANTIDADE
            precoAtualProduto = bf.formataPreco(bf.multiplicacaoPSi(quantidadeProduto, precoAtualProduto));
            if (bf.valorMaiorPSi(valorVenda, precoAtualProduto)) {
                retorno = bf.subtracaoPSi(valorVenda, precoAtualProduto);
            }
            if (bf.valorMenorPSi(valorVenda, precoAtualProduto)) {
                retorno = "-" + (bf.subtracaoPSi(precoAtualProduto, valorVenda));
            }
        }

        return bf.formataPreco(retorno);
    }

    public String retornaFlexRequisicao(String controlePedido) {
        String retorno = "0";

        //FLEX DOS PRODUTOS DA REQUISIÇÃO //
        Cursor resultadoProdutos = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_flex"}, "rqp_controle=? ", new String[]{controlePedido}, null);

        try {
            while (resultadoProdutos.moveToNext()) {
                //SOMA TODOS OS PRODUTOS PARA DESCOBRIR QUANTO DE FLEX SERÁ USADO NO PEDIDO
                retorno = bf.somaPSi(retorno, resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_flex")));

            }
        } finally {
            resultadoProdutos.close();
        }
        return retorno;
    }

    public String retornaFlexDisponivel(String controlePedido) {
        String somaFlex01 = "0";
        String somaFlex02 = "0";
        String somaFlex03 = "0";
        boolean controleEstaGravado = false;

        String controleRequisicaoBanco = "";
        String dataAtual = bf.dataAtual().substring(0, 7);

        //REQUISIÇÕES NÃO SINCRONIZADAS //
        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"},
                new String[]{"rqm_controle", "rqm_data_registro"},
                "substr(rqm_data_registro,1,7)='" + dataAtual + "' AND rqm_data_fechamento IS NULL AND rqm_tipo<>8",
                null, null);
        try {
            while (requisicaoMestre.moveToNext()) {
                //SOMA TODOS OS PEDIDOS PARA DESCOBRIR QUANTO DE FLEX SERÁ USADO NO MES
                controleRequisicaoBanco = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                //SE O PEDIDO ATUAL JÁ EXISTE NO BANCO (EDIÇÃO) ELE JÁ ENTRA NESTA SOMA
                if (controleRequisicaoBanco.equals(controlePedido.trim())) {
                    controleEstaGravado = true;
                }
                somaFlex01 = bf.somaPSi(somaFlex01, retornaFlexRequisicao(controleRequisicaoBanco));
            }
        } finally {
            requisicaoMestre.close();
        }
        //SE O PEDIDO NÃO EXISTE NO BANCO TEM QUE ADICIONAR A SOMA
        if (!controleEstaGravado) {
            //SOMA PEDIDO ATUAL
            somaFlex01 = bf.somaPSi(somaFlex01, retornaFlexRequisicao(controlePedido));
        }
        //REQUISIÇÕES JA SINCRONIZADAS //
        Cursor resultado = selectCMPPSi(new String[]{"requisicoes_flex"}, new String[]{"rqf_valor"}, " substr(rqf_data,1,7) ='" + dataAtual + "' ", null, null);
        if (resultado != null) {
            try {
                if (resultado.getCount() > 0) {
                    while (resultado.moveToNext()) {
                        //SOMA TODOS PARA DESCOBRIR QUANTO D FLEX JÁ FOI USADO
                        somaFlex02 = bf.somaPSi(somaFlex02, resultado.getString(resultado.getColumnIndex("rqf_valor")));
                    }
                }
            } finally {
                resultado.close();
            }
        }
        //USUARIO DIVERSO PEGAR A TABELA 100410
        Cursor resultadoUsu = selectCMPPSi(new String[]{"usu_diverso"},
                new String[]{"usd_dec_01"},
                "Usd_tipo=? AND Usd_codigo='' AND Usd_sequencia=? AND  substr(usd_dta_01,1,7) ='" + dataAtual + "' ",
                new String[]{"100410", getColaborador()}, null);
        if (resultadoUsu != null) {
            try {
                if (resultadoUsu.getCount() > 0) {
                    resultadoUsu.moveToFirst();
                    somaFlex03 = resultadoUsu.getString(resultadoUsu.getColumnIndex("usd_dec_01"));
                }
            } finally {
                resultadoUsu.close();
            }
        }
        String retorno = bf.somaPSi(bf.somaPSi(somaFlex01, somaFlex02), somaFlex03);
        return bf.formataPreco(retorno);

    }


    public String[] produtosComPromocaoOLD(String codigoCliente) {
        String retornoPromocao = "";
        String retornoProdutos = "";
        String[] retornoArray;

        String listaPrm = retornaIN("promocao", "prm_controle", bf.montaData(bf.dataAtual()) + " BETWEEN prm_data_inicial AND prm_data_final").replace("IN (", "").trim().replace(")", "").trim();

        if (!listaPrm.equals("")) {
            String wherePrc = "prc_controle IN(" + listaPrm + ") AND prc_cd_cadastro<>" + codigoCliente;
            if (codigoCliente.equals("INICIAL")) {
                wherePrc = "prc_controle IN(" + listaPrm + ") AND prc_cd_cadastro<> 0 ";
            }
            //REMOVE AS PROMOÇÕES CADASTRADAS PARA OUTROS CLIENTES
            String listaPrc = retornaIN("promocao_cadastro", "prc_controle", wherePrc);
            String listaPrc1 = listaPrc.replace("IN (", "").trim().replace(")", "").trim();

            ArrayList<String> listaPromo = new ArrayList<String>(Arrays.asList(listaPrm.split(",")));
            ArrayList<String> listaPromoCad = new ArrayList<String>(Arrays.asList(listaPrc1.split(",")));
            for (int i = 0; i < listaPromo.size(); i++) {
                for (int i2 = 0; i2 < listaPromoCad.size(); i2++) {
                    if (listaPromo.get(i).trim().equals(listaPromoCad.get(i2).trim())) {
                        listaPromo.remove(i);
                        i--;
                        break;
                    }
                }
            }

            ArrayList<String> valoresPromocao = new ArrayList<String>();
            ArrayList<String> valoresProdutos = new ArrayList<String>();

            if (listaPromo.size() > 0) {
                //MONTAR A CLAUSULA IN PARA A LISTA DE PROMOÇÕES
                String listaPromoAtivas = bf.adicionaPalavra(",", listaPromo);

                Cursor resultado = selectCMPPSi(new String[]{"promocao_produto"},
                        new String[]{"prp_controle", "prp_cd_produto"},
                        "prp_controle IN(" + listaPromoAtivas + ")", null, null);
                try {
                    if (resultado.getCount() > 0) {
                        while (resultado.moveToNext()) {
                            valoresPromocao.add(resultado.getString(resultado.getColumnIndex("prp_controle")).trim());
                            valoresProdutos.add(resultado.getString(resultado.getColumnIndex("prp_cd_produto")).trim());

                        }
                    }
                } finally {
                    resultado.close();
                }

            }

            if (valoresPromocao.size() > 0) {
                retornoPromocao = bf.adicionaPalavraSemEspaco(",", valoresPromocao);
                retornoProdutos = bf.adicionaPalavraSemEspaco(",", valoresProdutos);
            }

        }

        retornoArray = new String[]{retornoPromocao, retornoProdutos};
        return retornoArray;
    }

    public String promocaoDetalhesOLD(String controlePromocao, String controleProduto) {
        String retorno = "";
        String quantidadeCompra = "";
        String precoPromocao = "";
        String descricaoPromocao = "";

        Cursor promocaoProduto = selectCMPPSi(new String[]{"promocao_produto"},
                new String[]{"prp_quantidade", "prp_valor"},
                "prp_controle=? AND prp_cd_produto=? ", new String[]{controlePromocao, controleProduto}, null);
        try {
            while (promocaoProduto.moveToNext()) {
                quantidadeCompra = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_quantidade"));
                precoPromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_valor"));
                Cursor promocao = selectCMPPSi(new String[]{"promocao"},
                        new String[]{"prm_descricao"},
                        "prm_controle=?", new String[]{controlePromocao}, null);
                try {
                    if (promocao.getCount() > 0) {
                        promocao.moveToFirst();
                        descricaoPromocao = promocao.getString(promocao.getColumnIndex("prm_descricao"));
                    }
                } finally {
                    promocao.close();
                }

                retorno = retorno + "{" + descricaoPromocao + "|" + quantidadeCompra + "|" + precoPromocao + "}";

            }
        } finally {
            promocaoProduto.close();
        }

        Log.e("entrou", "<<" + retorno, null);
        return retorno;
    }

    public String[] produtosComPromocaoV2(String codigoCliente, String tabelaPreco) {
        String listaPromoAtivas = "";
        String retornoProdutos = "";
        String[] retornoArray;

        String listaPrm = retornaIN("promocao", "prm_controle", bf.montaData(bf.dataAtual()) + " BETWEEN prm_data_inicial AND prm_data_final").replace("IN (", "").trim().replace(")", "").trim();

        if (!listaPrm.equals("")) {
            String wherePrc = "prc_controle IN(" + listaPrm + ") AND prc_cd_cadastro<>" + codigoCliente;
            if (codigoCliente.equals("INICIAL")) {
                wherePrc = "prc_controle IN(" + listaPrm + ") AND prc_cd_cadastro<> 0 ";
            }
            //REMOVE AS PROMOÇÕES CADASTRADAS PARA OUTROS CLIENTES
            String listaPrc = retornaIN("promocao_cadastro", "prc_controle", wherePrc);
            String listaPrc1 = listaPrc.replace("IN (", "").trim().replace(")", "").trim();

            ArrayList<String> listaPromo = new ArrayList<String>(Arrays.asList(listaPrm.split(",")));
            ArrayList<String> listaPromoAtv = new ArrayList<String>(Arrays.asList(listaPrc1.split(",")));
            ArrayList<String> listaATIVA = new ArrayList<String>();

            for (int i = 0; i < listaPromo.size(); i++) {
                boolean jaExistePromo = true;
                for (int i2 = 0; i2 < listaPromoAtv.size(); i2++) {
                    if (listaPromo.get(i).trim().equals(listaPromoAtv.get(i2).trim())) {
                        jaExistePromo = false;
                        break;
                    }
                }
                if (jaExistePromo) {
                    listaATIVA.add(listaPromo.get(i).trim());
                }
            }

            ArrayList<String> valoresProduto = new ArrayList<String>();

            if (listaATIVA.size() > 0) {
                //MONTAR A CLAUSULA IN PARA A LISTA DE PROMOÇÕES
                listaPromoAtivas = bf.adicionaPalavra(",", listaATIVA);

                Cursor resultado = selectCMPPSi(new String[]{"promocao_produto"},
                        new String[]{"prp_cd_produto"},
                        "prp_controle IN(" + listaPromoAtivas + ")", null, null);
                try {
                    if (resultado.getCount() > 0) {
                        while (resultado.moveToNext()) {
                            valoresProduto.add(resultado.getString(resultado.getColumnIndex("prp_cd_produto")).trim());
                        }
                    }
                } finally {
                    resultado.close();
                }

            }

            if (valoresProduto.size() > 0) {
                retornoProdutos = bf.adicionaPalavraSemEspaco(",", valoresProduto);
            }

        }

        retornoArray = new String[]{listaPromoAtivas, retornoProdutos};
        return retornoArray;
    }



    /**
     * Método que monta a Lista de Promoções de um Produto
     * @param promocoesAtivas - Lista de Promoções atuais para o Cliente da nossa Lista de Pedidos
     * @param controleProduto - Controle do Produto
     * @param precoProduto - Preço do Produto
     * @return - Lista das Promoções Possíveis para Aquele Produto
     */
    public String montaListaPromocoes(String promocoesAtivas, String controleProduto, String precoProduto) {
        String retornaLista = "";
        String descricaoPromocao = "";
        boolean promocaoCadastro = false;
        String listaPrc = retornaIN("promocao_cadastro", "prc_controle", "prc_controle IN(" + promocoesAtivas + ")").replace("IN (", "").trim().replace(")", "").trim();
        if (!listaPrc.equals("")) {
            String[] TABELA = {"promocao_produto"};
            String[] CAMPO = {"prp_controle", "prp_quantidade", "prp_valor"};
            String WHERE = "prp_cd_produto=? AND prp_controle IN(" + listaPrc + ")";
            String[] VALORES = {controleProduto};
            String[] ORDER = {"CAST(prp_quantidade AS INT) "};
            Cursor promocaoProduto = selectCMPPSi(TABELA, CAMPO, WHERE, VALORES, ORDER);
            try {
                while (promocaoProduto.moveToNext()) {
                    promocaoCadastro = true;
                    String controlePromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_controle"));
                    String quantidadeCompra = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_quantidade"));
                    String precoPromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_valor"));
                    Cursor promocao = selectCMPPSi(new String[]{"promocao"}, new String[]{"prm_descricao", "prm_tipo"}, "prm_controle=?", new String[]{controlePromocao}, null);
                    try {
                        if (promocao.getCount() > 0) {
                            promocao.moveToFirst();
                            descricaoPromocao = promocao.getString(promocao.getColumnIndex("prm_descricao"));
                            String tipoPromocao = promocao.getString(promocao.getColumnIndex("prm_tipo"));
                            if (tipoPromocao.equalsIgnoreCase("P")) {
                                precoPromocao = bf.calculaDescontoPorcentagem(precoProduto, precoPromocao);
                            }
                        }
                    } finally {
                        promocao.close();
                    }
                    retornaLista = bf.gerenciaListaPromocao(retornaLista, controlePromocao, descricaoPromocao, quantidadeCompra, precoPromocao);
                }
            } finally {
                promocaoProduto.close();
            }
        }
        if (!promocaoCadastro) {
            String[] TABELA = {"promocao_produto"};
            String[] CAMPO = {"prp_controle", "prp_quantidade", "prp_valor"};
            String WHERE = "prp_cd_produto=? AND prp_controle IN(";
            WHERE = WHERE + promocoesAtivas + ")";
            String[] VALORES = {controleProduto};
            String[] ORDER = {"CAST(prp_quantidade AS INT) "};
            Cursor promocaoProduto = selectCMPPSi(TABELA, CAMPO, WHERE, VALORES, ORDER);
            try {
                while (promocaoProduto.moveToNext()) {
                    String controlePromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_controle"));
                    String quantidadeCompra = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_quantidade"));
                    String precoPromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_valor"));
                    Cursor promocao = selectCMPPSi(new String[]{"promocao"}, new String[]{"prm_descricao", "prm_tipo"}, "prm_controle=? AND prm_tipo <> '' ", new String[]{controlePromocao}, null);
                    try {
                        if (promocao.getCount() > 0) {
                            promocao.moveToFirst();
                            descricaoPromocao = promocao.getString(promocao.getColumnIndex("prm_descricao"));
                            String tipoPromocao = promocao.getString(promocao.getColumnIndex("prm_tipo"));
                            if (tipoPromocao.equalsIgnoreCase("P")) {
                                precoPromocao = bf.calculaDescontoPorcentagem(precoProduto, precoPromocao);
                            }
                        }
                    } finally {
                        promocao.close();
                    }
                    retornaLista = bf.gerenciaListaPromocao(retornaLista, controlePromocao, descricaoPromocao, quantidadeCompra, precoPromocao);
                }
            } finally {
                promocaoProduto.close();
            }
        }
        return retornaLista;
    }

    /**
     * Remove as Etapas gravadas na Salva Dados
     */
    public void limpaEtapas() {
        String identificador = "ETAPAINTERNAAAA";
        String[] CONDICAO = new String[]{"sd_controle='" + identificador + "' "};
        deletePSi("salvaDados", CONDICAO);
    }

    /**
     * Grava Etapa Na Salva Dados
     * @param controleSubdivisao - Controle da Etapa
     * @param descricaoSubdivisao - Descrição da Etapa
     */
    public void gravaEtapa(String controleSubdivisao, String descricaoSubdivisao) {
        String identificador = "ETAPAINTERNAAAA";
        Cursor dControle = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo1"}, "sd_controle=? AND sd_campo1=?  ", new String[]{identificador,controleSubdivisao}, null);
        try {
            if (dControle.getCount() > 0) {
                String[] CAMPO_WHERE = new String[]{"sd_controle='" + identificador + "' AND sd_campo1='" + controleSubdivisao + "' "};
                String[] CAMPO_CONTEUDO = new String[]{"sd_campo2"};
                String[] CAMPO_VALOR = new String[]{descricaoSubdivisao};
                updatePSi("salvaDados", CAMPO_CONTEUDO, CAMPO_VALOR, CAMPO_WHERE);

            } else {
                String[] CAMPO_TABELA = new String[]{"sd_controle", "sd_campo1","sd_campo2"};
                String[] CAMPO_VALOR = new String[]{identificador, controleSubdivisao, descricaoSubdivisao};
                insertPSi("salvaDados", CAMPO_TABELA, CAMPO_VALOR);
            }
        } finally {
            dControle.close();
        }
    }

    /**
     * Método que Retorna a Descrição Gravada Para a Etapa Informada
     */
    public String retornaEtapa(String controleSubdivisao) {
        String identificador = "ETAPAINTERNAAAA";
        String subdivisaoRetorno = retornaIN("salvaDados","sd_campo2", "sd_controle='" + identificador + "' AND sd_campo1='" + controleSubdivisao + "' "
        );
        subdivisaoRetorno = subdivisaoRetorno.replace("IN (", "").trim().replace(")", "").trim();
        return subdivisaoRetorno;
    }


    public boolean pedidoTemCombinacao(String controlePedido) {
        boolean retorno = false;
        Cursor resultado = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_controle","rqp_sq_combinacao","rqp_combinacao03"},
                "rqp_controle =? AND rqp_sq_combinacao>0 OR rqp_combinacao03<>'' AND rqp_controle =?",new String[]{controlePedido,controlePedido},null);
        try {
            if (resultado.getCount() > 0) {
                while(resultado.moveToNext()){
                    String sqCombinacao = resultado.getString(resultado.getColumnIndex("rqp_sq_combinacao"));
                    String combinacao03 = resultado.getString(resultado.getColumnIndex("rqp_combinacao03"));
                    if (bf.valorMaiorPSi(sqCombinacao, "0") || !combinacao03.equals("")) {
                        return true;
                    }
                }
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }
    public boolean documentoTemCombinacao(String controleDocumento) {
        boolean retorno = false;
        Cursor resultado = selectCMPPSi(new String[]{"documentos_produto"}, new String[]{"dcp_controle","dcp_sq_combinacao","dcp_combinacao03"},
                "dcp_controle =? AND dcp_sq_combinacao>0 OR dcp_combinacao03<>'' AND dcp_controle =?",new String[]{controleDocumento,controleDocumento},null);
        try {
            if (resultado.getCount() > 0) {
                while(resultado.moveToNext()){
                    String sqCombinacao = resultado.getString(resultado.getColumnIndex("dcp_sq_combinacao"));
                    String combinacao03 = resultado.getString(resultado.getColumnIndex("dcp_combinacao03"));
                    if (bf.valorMaiorPSi(sqCombinacao, "0") || !combinacao03.equals("")) {
                        return true;
                    }
                }
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }

    public String descricaoCombinacao(String codigoProduto, String sqCombinacao, String combinacao03) {
        String descCombinacao = "";
        if (!sqCombinacao.equals("0")) {
            String[] retornoCombinacao = retornaCombinacaoProduto(codigoProduto);
            String combinacao01 = retornoCombinacao[0];
            String combinacao02 = retornoCombinacao[1];
            if (!combinacao01.equals("")) {descCombinacao = retornaCombinacao01("CODIGO", combinacao01, sqCombinacao);}
            if (!combinacao02.equals("")) {descCombinacao += " " + retornaCombinacao02("CODIGO", combinacao02, sqCombinacao);}

        }
        if (!combinacao03.trim().equals("")){descCombinacao = combinacao03;}
        return descCombinacao;
    }

    public void montaOrdenacaoEspecial(String listaControles) {
        Log.e("ANDAMENTO","Começou",null);
        String dataInicio = bf.subtracaoPSi(bf.dataAtual().substring(0,4),"1")+"-01-01";
        Cursor documentosMes = selectCMPPSi(new String[]{"documentos_mestre"}, new String[]{"dcm_controle","dcm_cd_cadastro"},
                "dcm_controle IN("+listaControles+") AND dcm_data_registro>=? ", new String[]{dataInicio}, new String[]{"dcm_data_registro DESC "});
        try {
            if ( documentosMes.getCount() > 0) {
                while(documentosMes.moveToNext()){
                    String[] CAMPO_WHERE = new String[]{"dcp_controle="+documentosMes.getString(documentosMes.getColumnIndex("dcm_controle"))};
                    updatePSi("documentos_produto", new String[]{"dcp_cd_cadastro"},  new String[]{documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_cadastro"))},CAMPO_WHERE);
                }
            }
        } finally {
            documentosMes.close();
        }
        Log.e("ANDAMENTO","Terminou",null);
    }

    public String condicaoDescricao(String controleCondicaoCliente) {
        String retorno = "";
        Cursor resultadoCondicao = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_descricao"}, "cnd_controle=? AND cnd_uso='S'", new String[]{controleCondicaoCliente}, null);
        try {
            if (resultadoCondicao.getCount() > 0) {
                resultadoCondicao.moveToFirst();
                retorno = resultadoCondicao.getString(resultadoCondicao.getColumnIndex("cnd_descricao"));
            }
        } finally {
            resultadoCondicao.close();
        }
        return retorno;
    }

    public String meioControleDescricao(String meioCtrCtr) {
        String retorno = "";
        Cursor meioControle = selectCMPPSi(new String[]{"meio_controle"}, new String[]{"Mct_controle", "Mct_descricao"}, "Mct_controle=?", new String[]{meioCtrCtr}, null);
        try {
            if (meioControle.getCount() > 0) {
                meioControle.moveToFirst();
                retorno = meioControle.getString(meioControle.getColumnIndex("Mct_descricao"));
            }
        } finally {
            meioControle.close();
        }
        return retorno;
    }

    public String nomeCidade(String ctrCidade) {
        String retorno = "";
        if(!ctrCidade.equals("")){
            Cursor nomeCidade = selectCMPPSi(new String[]{"cidade"}, new String[]{"Cid_nome"}, "Cid_controle=?", new String[]{ctrCidade}, null);
            try {
                if (nomeCidade.getCount() > 0) {
                    nomeCidade.moveToFirst();
                    retorno = nomeCidade.getString(nomeCidade.getColumnIndex("Cid_nome"));
                }
            } finally {
                nomeCidade.close();
            }
        }
        return retorno;
    }

    public String numeroClientesCidade(String controleCidade, String listaColaboradores) {
        String numeroClientes = "0";
        Cursor resultado = selectCMPPSi(new String[]{"cadastro"}, new String[]{"count(Cds_cd_cidade) as Cds_cd_cidade"}, "Cds_cd_cidade=?  AND Cds_cd_colaborador"+listaColaboradores, new String[]{controleCidade}, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                numeroClientes = resultado.getString(resultado.getColumnIndex("Cds_cd_cidade"));
            }
        } finally {
            resultado.close();
        }
        return numeroClientes;
    }



    public void montaOrdenacaoCombinacao() {
        String cmbOrdem2 = retornaIN("usu_diverso", "Usd_sequencia", "Usd_tipo='102110' AND Usd_codigo='' AND Usd_int_01='2' AND Usd_int_02='1' ");
        if (!cmbOrdem2.trim().equals("")) {
            updatePSi("produto", new String[]{"prd_ordenacao_combinacao"}, new String[]{"2"}, new String[]{"prd_cd_combinacao02"+cmbOrdem2});
            updatePSi("produto", new String[]{"prd_ordenacao_combinacao"}, new String[]{"1"}, new String[]{"prd_cd_combinacao02 NOT "+cmbOrdem2+" AND prd_ordenacao_combinacao='2' "});
        }
    }

    public void inativandoProdutos() {
        // INATIVANDO PRODUTOS
        String listaProdutos = retornaIN("produto", "Prd_controle", "substr(prd_campo,2,1) ='N'");
        if (!listaProdutos.equals("")) {
            updatePSi("produto", new String[]{"prd_inativo"}, new String[]{"S"}, new String[]{"Prd_controle" + listaProdutos});
        }
        // INATIVANDO SUBDIVISAO
        Cursor subdivisao = selectCMPPSi(new String[]{"subdivisao_produto"}, new String[]{"sdp_estruturado"}, "substr(sdp_campo,2,1) ='N'", new String[]{}, new String[]{"sdp_estruturado"});
        try {
            if (subdivisao.getCount() > 0) {
                while (subdivisao.moveToNext()) {
                    String subdivisaoInativa = subdivisao.getString(subdivisao.getColumnIndex("sdp_estruturado"));
                    String[] CAMPO = new String[]{"prd_inativo"};
                    String[] valor = new String[]{"S"};
                    String[] WHERE = new String[]{"substr(Prd_estruturado,1," + subdivisaoInativa.length() + ") ='" + subdivisaoInativa + "' "};
                    updatePSi("produto", CAMPO, valor, WHERE);
                }
            }
        } finally {
            subdivisao.close();
        }
    }


    public String contatoCliente(String controleCliente) {
        String cntCliente = "";
        Cursor resultado = selectCMPPSi(new String[]{"cad_esp"}, new String[]{"cde_campo01"}, "cde_controle=? AND cde_sequencia=? ", new String[]{controleCliente,"10"},null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                cntCliente = resultado.getString(resultado.getColumnIndex("cde_campo01"));
            }
        } finally {
            resultado.close();
        }
        if(!cntCliente.equals("")&&cntCliente.length()>40){
            cntCliente = cntCliente.substring(0,40);
        }
        return cntCliente.trim();
    }

    public void gravaVisita(String colaborador, String clienteVisitado, String data) {
        Cursor resultadoVisita = selectCMPPSi(new String[]{"visita"}, new String[]{"vis_cd_colaborador", "vis_cd_cadastro", "vis_data"}, "vis_cd_colaborador=? AND vis_cd_cadastro=? AND vis_data=? ", new String[]{colaborador, clienteVisitado, data}, null);
        try {
            if (resultadoVisita.getCount() > 0) {
                updatePSi("visita", new String[]{"vis_cd_colaborador", "vis_cd_cadastro", "vis_data"}, new String[]{colaborador, clienteVisitado, data}, new String[]{"vis_cd_colaborador=" + colaborador + " AND vis_cd_cadastro=" + clienteVisitado + " AND vis_data=" + data + " "});
            } else {
                insertPSi("visita", new String[]{"vis_cd_colaborador", "vis_cd_cadastro", "vis_data"}, new String[]{colaborador, clienteVisitado, data});
            }
        } finally {
            resultadoVisita.close();
        }
    }

    public String retornaUltimaVisita(String colaborador, String cliente) {
        String retorno = "";
        Cursor resultado = selectCMPPSi(new String[]{"visita"}, new String[]{"vis_data"}, "vis_cd_colaborador=? AND vis_cd_cadastro=? ", new String[]{colaborador,cliente},new String[]{"vis_data DESC LIMIT 1 "});
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                retorno = bf.ajeitaDataEnviada(resultado.getString(resultado.getColumnIndex("vis_data")));
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }
    public List<PedidosPOJO> retornaVisitasCliente(String colaborador, String cliente) {
        List<PedidosPOJO> LISTA_VISITAS = new ArrayList<>();
        String numeroVisita =("" + countWhereTabela("visita", " WHERE vis_cd_colaborador=" + colaborador + " AND vis_cd_cadastro="+cliente+" "));
        String branco = "";
        if (bf.valorMaiorPSi(numeroVisita,"0")) {
            numeroVisita = bf.somaPSi(numeroVisita, "1");
            Cursor resultado = selectCMPPSi(new String[]{"visita"}, new String[]{"vis_data"}, "vis_cd_colaborador=? AND vis_cd_cadastro=? ", new String[]{colaborador, cliente}, new String[]{"vis_data DESC "});
            try {
                if (resultado.getCount() > 0) {
                    while(resultado.moveToNext()) {
                        numeroVisita = bf.subtracaoPSi(numeroVisita, "1");
                        String dataVisita = bf.ajeitaDataEnviada(resultado.getString(resultado.getColumnIndex("vis_data")));
                        PedidosPOJO Condicoes = new PedidosPOJO(numeroVisita, dataVisita, branco);
                        LISTA_VISITAS.add(Condicoes);
                    }
                }
            } finally {
                resultado.close();
            }
        }
        return LISTA_VISITAS;
    }

    public void gravaImagem(String controle, String tipo, String sequencia, String empresa, String dataModificacao, Bitmap imagemBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imagemBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytesImagemQRCODE = baos.toByteArray();
        String base64Imagem = Base64.encodeToString(bytesImagemQRCODE, Base64.DEFAULT);
        String[] CAMPO = new String[]{"img_controle", "img_tipo", "img_sequencia", "img_empresa", "img_data_modificacao", "img_imagem"};
        String[] VALORES = new String[]{controle, tipo, sequencia, empresa, dataModificacao, base64Imagem};
        deletePSi("imagem", new String[]{"img_controle='" + controle + "' AND img_tipo='" + tipo + "' AND img_sequencia= '" + sequencia + "' "});
        insertPSi("imagem", CAMPO, VALORES);
    }

    public Bitmap retornaImagem(String controle, String tipo, String sequencia, String empresa) {
        String imagemBase64 = "";
        Bitmap bm = null;
        Cursor imagemAst = selectCMPPSi(new String[]{"imagem"}, new String[]{"img_imagem"}, "img_controle=? AND img_tipo=? AND img_sequencia=? AND img_empresa=? ", new String[]{controle, tipo, sequencia, empresa}, null);
        try {
            if (imagemAst.getCount() > 0) {
                imagemAst.moveToFirst();
                imagemBase64 = imagemAst.getString(imagemAst.getColumnIndex("img_imagem"));
            }
        } finally {
            imagemAst.close();
        }
        if (!imagemBase64.equalsIgnoreCase("")) {
            byte[] data = Base64.decode(imagemBase64, Base64.DEFAULT);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inMutable = true;
            bm = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        }
        return bm;
    }

}
